/*
 * Accepts any value and ignores it.
 */
package com.app.youzhuang.views.fragment.community.community_detail

/**
 * Data观察器
 */
internal object ObserveDataNoOp : (Any?) -> Unit {
    override fun invoke(any: Any?) {}
}
