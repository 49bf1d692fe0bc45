package android.support.core.base

import android.app.Dialog
import android.content.Context
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Dialog without a title; one made for a fragment is dismissed when the fragment is destroyed.
 */
open class BaseDialog(context: Context) : Dialog(context) {

    /**
     * Window features must be requested before any content is set, so this runs in init, ahead of
     * a subclass's setContentView.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    constructor(fragment: Fragment) : this(fragment.requireContext()) {
        // On destroy, a dialog still showing is dismissed so its window does not outlive the
        // fragment.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && isShowing) dismiss()
        })
    }
}
