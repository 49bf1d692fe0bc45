/*
 * Shows either a registration prompt or a registration reward dialog, chosen by isReward, on a
 * transparent window background.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.widget.ImageButton
import android.widget.TextView

import com.app.youzhuang.R

class RegisterDialog(context: Context, isReward: Boolean = false) : BaseDialog(context) {
    init {
        // Both layouts must contain tvButton and tvClose, because the listeners below are attached
        // to them unconditionally.
        setContentView(if (isReward) R.layout.dialog_register_reward else R.layout.dialog_register)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<TextView>(R.id.tvButton).setOnClickListener {
            // Only the non-reward layout reports the tap, so the listener always receives false;
            // the dialog is dismissed either way.
            if (!isReward)
                onActionListener?.invoke(isReward)
            dismiss()
        }
        findViewById<ImageButton>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
    }

    var onActionListener: ((isReward: Boolean) -> Unit)? = null
}
