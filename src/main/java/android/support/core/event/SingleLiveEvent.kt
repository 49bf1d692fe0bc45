package android.support.core.event

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Delivers each value once to each observer: an observer sees the values set while it observes,
 * and an older value only when it was set while nobody observed (it waits for the next observer).
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Counts setValue calls; each observer records the last version it was given.
     */
    private var mVersion = 0
    /**
     * True when the last value was set with no observer; only the next observer to join receives
     * it.
     */
    private var mPending = false
    private val mWrappers = HashMap<Observer<in T>, VersionObserver>()

    /** Values not yet seen by every observer: LiveData hands an inactive observer only the last one. */
    private val mValues = ArrayList<Pair<Int, T?>>()

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // The caller may pass either the observer it registered or, from LiveData itself, the
        // wrapper.
        val wrapper = mWrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            super.removeObserver(observer)
            mWrappers.entries.removeAll { it.value === observer }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        mVersion++
        mPending = !hasObservers()
        // With nobody observing, earlier waiting values are dropped; only the latest waits.
        if (mPending) mValues.clear()
        mValues.add(mVersion to value)
        super.setValue(value)
    }

    private fun wrap(observer: Observer<in T>): Observer<in T> {
        // A new observer skips values set before it, except the one pending value: e.g. version 3
        // pending gives seen 2, so it receives value 3.
        val wrapper = VersionObserver(observer, if (mPending) mVersion - 1 else mVersion)
        mPending = false
        mWrappers[observer] = wrapper
        return wrapper
    }

    private inner class VersionObserver(val observer: Observer<in T>, var seen: Int) : Observer<T> {
        override fun onChanged(t: T?) {
            // LiveData redelivers the last value on reactivation; an observer already at the
            // current version ignores it.
            if (seen >= mVersion) return
            // Every value set since this observer's last delivery, oldest first, not only the
            // latest.
            val missed = mValues.filter { it.first > seen }
            seen = mVersion
            // seen is updated first, so values this observer was just given are dropped once every
            // observer has them.
            mValues.removeAll { value -> mWrappers.values.all { it.seen >= value.first } }
            @Suppress("UNCHECKED_CAST")
            missed.forEach { (observer as Observer<T?>).onChanged(it.second) }
        }
    }
}
