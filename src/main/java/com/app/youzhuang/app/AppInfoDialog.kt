/*
 * Builds a new AlertDialog on every show call. The stored listener is taken and cleared on
 * dismiss, so each listener set runs at most once.
 */
package com.app.youzhuang.app

import android.app.AlertDialog
import android.content.Context
import androidx.annotation.StringRes

/**
 * A message with one button (`appInfoDialog` in AppFragment); the close listener runs when it is
 * dismissed.
 */
class AppInfoDialog(private val context: Context) {
    private var onCloseListener: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    fun showWithMessage(@StringRes res: Int) = showWithMessage(context.getString(res))

    fun showWithMessage(message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener {
                val listener = onCloseListener
                // Cleared before it runs, so if the listener sets a new one or shows another
                // message, that new listener is kept for the next dismiss.
                onCloseListener = null
                listener?.invoke()
            }
            .show()
    }

    fun setMessage(message: String, onClose: () -> Unit) {
        onCloseListener = onClose
        showWithMessage(message)
    }
}
