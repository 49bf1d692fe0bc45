package com.app.youzhuang.views.fragment.product

import com.youth.banner.util.LogUtils

/**
 * Ignores its argument and only writes a fixed log line when invoked.
 */
object BrowseRecordLogger : (Any?) -> Unit {
        override fun invoke(product: Any?) {
            LogUtils.i("添加浏览记录")
        }
    }
