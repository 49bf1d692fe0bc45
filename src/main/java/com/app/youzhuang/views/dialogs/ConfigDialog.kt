/*
 * Shows a confirm/cancel prompt with one line of content text on a transparent window background.
 * Each button runs its listener if one is set and then dismisses. The show overloads put the text
 * and listeners in place before showing.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.widget.Button
import android.widget.TextView
import com.app.youzhuang.R

class ConfigDialog(context: Context) : BaseDialog(context) {
    var onConfigListener: (() -> Unit)? = null
    var onCancelListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_config)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            onConfigListener?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.btCancel).setOnClickListener {
            onCancelListener?.invoke()
            dismiss()
        }
    }

    /**
     * The parameter named context is the message text. This form leaves onCancelListener as it
     * was, so a cancel handler from an earlier call still runs.
     */
    fun show(context: String, listener: (() -> Unit)?) {
        findViewById<TextView>(R.id.tvContent).text = context
        onConfigListener = listener
        super.show()
    }

    fun show(
        context: String,
        listener: (() -> Unit)?,
        cancelListener: (() -> Unit)?
    ) {
        findViewById<TextView>(R.id.tvContent).text = context
        onConfigListener = listener
        onCancelListener = cancelListener
        super.show()
    }

}
