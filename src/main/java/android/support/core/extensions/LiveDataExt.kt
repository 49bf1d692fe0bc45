package android.support.core.extensions

import android.os.Looper
import android.support.core.base.BaseViewModel
import android.support.core.event.LoadingEvent
import android.support.core.event.SingleLiveEvent
import android.support.core.helpers.Submitter
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Observes while [owner] is started. A screen observes once (it keeps its view while others are
 * opened over it), so an answer that comes while it is covered reaches it when it shows again.
 */
fun <T> LiveData<T>.observe(owner: LifecycleOwner, block: (T?) -> Unit) {
    // LiveData hands the block a nullable value.
    observe(owner, Observer { block(it) })
}

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T?) -> Unit) {
    liveData.observe(this, Observer { block(it) })
}

/**
 * Fires a trigger that carries no value.
 */
fun <T> MutableLiveData<T>.call() {
    // setValue only works on the main thread. postValue delivers later, and several posts before
    // delivery collapse to the last.
    if (Looper.myLooper() == Looper.getMainLooper()) value = null else postValue(null)
}

/**
 * Each value of this trigger starts [function] with it off the main thread (in the view model's
 * scope, on Dispatchers.IO); its result is then set on the returned LiveData. [loading] is true
 * meanwhile. A failure is not set; it goes to [BaseViewModel.error].
 */
fun <T, R> LiveData<T>.map(
    viewModel: BaseViewModel,
    loading: LoadingEvent? = viewModel.loading,
    function: suspend (T) -> R?
): LiveData<R> {
    val result = SingleLiveEvent<R>()
    // The request started by the latest trigger value, cancelled on the next one for a Submitter.
    var running: Job? = null
    val observer = Observer<T> { value ->
        // A form (Submitter) is one object that each submit refills: an answer to an earlier
        // submission still running is stale, so it is dropped.
        if (this is Submitter<*>) running?.cancel()
        // begin before launch; the finally below calls end even on cancellation, so the count
        // stays balanced.
        loading?.begin()
        running = viewModel.viewModelScope.launch {
            try {
                // viewModelScope runs on the main thread, so the result is set there after the IO
                // work.
                result.value = withContext(Dispatchers.IO) { function(value) }
            } catch (e: CancellationException) {
                // A cancelled request (a newer submit, or the view model cleared) is not reported
                // as an error.
                throw e
            } catch (e: Throwable) {
                Log.w("BaseViewModel", "request failed", e)
                viewModel.error.value = e
            } finally {
                loading?.end()
            }
        }
    }
    // The trigger is observed without a lifecycle, so every value starts a request until the view
    // model is cleared.
    observeForever(observer)
    viewModel.addOnCleared { removeObserver(observer) }
    return result
}

/**
 * Sets the value [loader] reads (from disk) off the main thread.
 */
fun <T> MutableLiveData<T>.loadOnDisk(loader: () -> T?): MutableLiveData<T> {
    // Each call starts a new thread; postValue hands the result to the main thread.
    Thread { postValue(loader()) }.start()
    return this
}
