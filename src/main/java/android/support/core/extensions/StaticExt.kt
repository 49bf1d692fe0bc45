package android.support.core.extensions

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// Static forms of extensions in this package, for callers that pass the receiver first.

fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, block: (T?) -> Unit) = liveData.observe(owner, block)

/**
 * Posts when called off the main thread, like the extension.
 */
fun <T> call(liveData: MutableLiveData<T>) = liveData.call()

fun showKeyboard(view: View, show: Boolean) = view.showKeyboard(show)
