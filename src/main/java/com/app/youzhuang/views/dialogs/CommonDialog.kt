/*
 * Shows a confirm/cancel dialog with a title, a message, two buttons and a close button, laid out
 * full width and shown with a slide. Each button runs its optional listener and then dismisses,
 * while the close button only dismisses. The text setters ignore a zero resource ID or an empty
 * string, so the layout's text stays in place. show(onCallBack) is a shortcut that sets the
 * positive listener and shows the dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.annotation.StringRes
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show

class CommonDialog(context: Context) : AppDialog(context) {
    var positiveClickListener: (() -> Unit)? = null
    var negativeClickListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_common)
        requestWidthMatchParent()
        setSlideShow(true)
        findViewById<Button>(R.id.btNegative).setOnClickListener {
            negativeClickListener?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.btPositive).setOnClickListener {
            positiveClickListener?.invoke()
            dismiss()
        }
        // Closing runs neither listener, so callers cannot tell it apart from a plain dismiss.
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()

        }
    }

    fun hideTitle() {
        findViewById<TextView>(R.id.tvTitle).hide()
    }

    /**
     * The title is made visible even when the ID is zero, which leaves the layout's default title
     * showing.
     */
    fun setTitleDialog(@StringRes title: Int) {
        findViewById<TextView>(R.id.tvTitle).show()
        if (title != 0)
            findViewById<TextView>(R.id.tvTitle).setText(title)
    }

    fun setTitleDialog(title: String) {
        findViewById<TextView>(R.id.tvTitle).show()
        if (title.isNotEmpty())
            findViewById<TextView>(R.id.tvTitle).text = title
    }


    fun setTextNegative(@StringRes textNegative: Int) {
        if (textNegative != 0)
            findViewById<Button>(R.id.btNegative).setText(textNegative)
    }

    fun setTextNegative(textNegative: String) {
        if (textNegative.isNotEmpty())
            findViewById<Button>(R.id.btNegative).text = textNegative
    }

    fun setTextPositive(@StringRes textPositive: Int) {
        if (textPositive != 0)
            findViewById<Button>(R.id.btPositive).setText(textPositive)
    }

    fun setTextPositive(textPositive: String) {
        if (textPositive.isNotEmpty())
            findViewById<Button>(R.id.btPositive).text = textPositive
    }

    fun setMessageDialog(@StringRes message: Int) {
        if (message != 0)
            findViewById<TextView>(R.id.tvMessage).setText(message)
    }

    fun setMessageDialog(message: String) {
        if (message.isNotEmpty())
            findViewById<TextView>(R.id.tvMessage).text = message
    }


    /**
     * onCallBack replaces any earlier positiveClickListener, and passing null clears it.
     */
    fun show(onCallBack: (() -> Unit)?) {
        positiveClickListener = onCallBack
        super.show()
    }
}
