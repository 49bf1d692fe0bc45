package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText that reports the back key pressed while the soft keyboard is up (the key that closes
 * the keyboard), so a comment bar can fold away together with it.
 */
class KeyboardEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP is reported, so one press of back calls the listener once instead of on
        // both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onImeBack(this)
        }
        // The event still goes on to super, so the keyboard closes as usual; the listener only
        // observes it.
        return super.onKeyPreIme(keyCode, event)
    }

    interface Listener {
        fun onImeBack(editText: KeyboardEditText)
    }
}
