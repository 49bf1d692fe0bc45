/*
 * Logs a fixed info message on each call and ignores the argument.
 */
package com.app.youzhuang.views.fragment.product

import com.youth.banner.util.LogUtils

object BrowseRecordLogger : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        LogUtils.i("添加浏览记录")
    }
}
