/*
 * Rx error consumer that ignores every Throwable it receives, so failures end silently.
 */
package com.app.youzhuang.views.fragment.home

import io.reactivex.functions.Consumer

internal object HomeFragmentMessageCountErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        //Do nothing
    }
}
