package android.support.core.lifecycle

import android.content.Intent
import android.util.SparseArray

/**
 * Activity results by request code: register a callback with onActivityResult(requestCode) {}
 * before starting the activity; the host activity hands each result on with
 * onActivityResult(requestCode, resultCode, data), which runs and forgets the callback.
 */
class ResultLifecycle {
    private val mCallbacks = SparseArray<(resultCode: Int, data: Intent?) -> Unit>()

    fun onActivityResult(requestCode: Int, callback: (resultCode: Int, data: Intent?) -> Unit) {
        // A later registration for the same code replaces the earlier callback.
        mCallbacks.put(requestCode, callback)
    }

    /**
     * Returns false when no callback waits for [requestCode].
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = mCallbacks.get(requestCode) ?: return false
        // Removed before running, so the callback may register again for the same code.
        mCallbacks.remove(requestCode)
        callback(resultCode, data)
        return true
    }
}
