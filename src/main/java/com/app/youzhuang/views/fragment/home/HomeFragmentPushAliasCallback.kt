/*
 * Push alias and tag callback that ignores every result code, alias and tag set.
 */
package com.app.youzhuang.views.fragment.home

import cn.jpush.android.api.TagAliasCallback

internal object HomeFragmentPushAliasCallback : TagAliasCallback {
    override fun gotResult(code: Int, alias: String?, tags: MutableSet<String>?) {

    }
}
