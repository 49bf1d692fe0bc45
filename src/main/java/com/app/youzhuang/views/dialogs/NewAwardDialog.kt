/*
 * A notice dialog with no result callback. Its close button and its acknowledgement text both just
 * dismiss it.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.core.base.BaseDialog
import android.widget.ImageButton
import android.widget.TextView
import com.app.youzhuang.R

class NewAwardDialog : BaseDialog {
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_new_award)
        // A transparent window background lets only the layout's own drawing show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        findViewById<ImageButton>(R.id.tvClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvKnow).setOnClickListener { dismiss() }

    }
}
