package com.app.youzhuang.views.fragment.product

import com.youth.banner.util.LogUtils

/**
 * Logs after adding browse record.
 */
internal object AddBrowseRecordLogger : (Any?) -> Unit {
    /**
     * The argument is ignored; this only logs that the record was added.
     */
    override fun invoke(unused: Any?) {
        LogUtils.i("添加浏览记录")
    }
}
