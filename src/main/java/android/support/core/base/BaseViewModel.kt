package android.support.core.base

import android.support.core.event.LoadingEvent
import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the loading states a screen shows and [error], where every failed request started by a
 * `map` of this view model is posted (the screen shows it).
 */
abstract class BaseViewModel : ViewModel() {
    /**
     * Renamed so the property getter does not clash with the explicit getLoading() on the JVM.
     */
    @get:JvmName("loadingEvent")
    val loading = LoadingEvent()

    @get:JvmName("refreshLoadingEvent")
    val refreshLoading = LoadingEvent()

    /**
     * Every failed map request is set here, once per failure.
     */
    val error = SingleLiveEvent<Throwable>()

    private val mOnCleared = ArrayList<() -> Unit>()

    /** Java-style access, as some view models call it. */
    fun getLoading(): LoadingEvent = loading

    /** Java-style access, as some view models call it. */
    fun getRefreshLoading(): LoadingEvent = refreshLoading

    /**
     * `trigger.map(repository::call)`: each value of the trigger is passed to [function] off the
     * main thread; [loading] (e.g. `::refreshLoading`) names the event shown meanwhile.
     */
    fun <T, R> LiveData<T>.map(function: (T) -> R?, loading: (() -> LoadingEvent)? = null): LiveData<R> =
        map(this@BaseViewModel, loading?.invoke()) { function(it) }

    /** `trigger.map(repository::call)` for a trigger without value (`SingleLiveEvent<Void>`). */
    @JvmName("mapNoArgument")
    fun <R> LiveData<out Void?>.map(function: () -> R?, loading: (() -> LoadingEvent)? = null): LiveData<R> =
        map(this@BaseViewModel, loading?.invoke()) { function() }

    /**
     * Callbacks run once, in onCleared; map uses this to remove its observeForever observers.
     */
    internal fun addOnCleared(function: () -> Unit) {
        mOnCleared.add(function)
    }

    override fun onCleared() {
        mOnCleared.forEach { it() }
        // Cleared after running so a later onCleared does not run them again.
        mOnCleared.clear()
        super.onCleared()
    }
}
