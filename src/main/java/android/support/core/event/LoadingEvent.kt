package android.support.core.event

import androidx.lifecycle.MutableLiveData

/**
 * True while a request it is given to runs; with several at once, false after the last ends.
 */
class LoadingEvent : MutableLiveData<Boolean>() {
    /**
     * Requests begun and not yet ended.
     */
    private var mRunning = 0

    internal fun begin() {
        mRunning++
        value = true
    }

    internal fun end() {
        // An end without a begin never takes the count below zero.
        if (mRunning > 0) mRunning--
        if (mRunning == 0) value = false
    }
}
