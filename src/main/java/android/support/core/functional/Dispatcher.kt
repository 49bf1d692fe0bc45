package android.support.core.functional

import android.content.Context
import android.content.Intent

/**
 * Something activities can be started from: a Fragment already has these three members, an
 * activity returns itself from [requireContext].
 */
interface Dispatcher {
    /**
     * For an activity, the activity itself.
     */
    fun requireContext(): Context

    fun startActivity(intent: Intent)

    fun startActivityForResult(intent: Intent, requestCode: Int)
}
