package android.support.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * The activity this context is or wraps (a dialog's or a view's context), or null.
 */
val Context.activity: Activity?
    get() {
        var context: Context? = this
        // Unwraps wrapper contexts; the application context is no activity, so the loop ends with
        // null.
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

/**
 * Shows the keyboard for the focused view of this context's activity, or hides it.
 */
fun Context.showKeyboard(show: Boolean) {
    val activity = activity ?: return
    // Without a focused view, the decor view still gives a window token for hiding.
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    view.showKeyboard(show)
}

/**
 * Focuses this view and shows the keyboard for it, or hides the keyboard.
 */
fun View.showKeyboard(show: Boolean) {
    // Returns without action when the service is unavailable.
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    if (show) {
        requestFocus()
        manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else {
        // Hiding goes by window token, so any view of the window will do.
        manager.hideSoftInputFromWindow(windowToken, 0)
    }
}

fun View.hideKeyboard() = showKeyboard(false)

fun Fragment.showKeyboard(show: Boolean) {
    // The fragment's root view is null before onCreateView and after onDestroyView.
    val view = activity?.currentFocus ?: view ?: return
    view.showKeyboard(show)
}

/**
 * Height of the system status bar, 0 where the system names none.
 */
private val Context.statusBarHeight: Int
    get() {
        // getIdentifier returns 0 when no resource has that name.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

/**
 * Sizes a placeholder view to the status bar, or to [height] (0 hides the space).
 */
fun Context.initStatusBar(view: View, height: Int = statusBarHeight) {
    // A view not yet added to a parent may have no layout params; new ones get full width.
    val params = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    view.layoutParams = params
}

fun Fragment.initStatusBar(view: View) = requireContext().initStatusBar(view)

/**
 * Moves [view] below the status bar with a top margin of its height.
 */
fun Fragment.setMargin(view: View) {
    // Only views whose parent layout supports margins are moved.
    val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = requireContext().statusBarHeight
    view.layoutParams = params
}
