package android.support.core.functional

import android.app.Activity
import androidx.fragment.app.Fragment

/**
 * Finishes the activity that hosts this screen.
 */
fun Navigable.close() {
    // Other Navigable types do nothing; a detached fragment has no activity to finish.
    when (this) {
        is Activity -> finish()
        is Fragment -> activity?.finish()
    }
}
