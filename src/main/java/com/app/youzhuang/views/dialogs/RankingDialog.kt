/*
 * Shows a cancelable dialog whose message is set through setMessage, built the same way from
 * either a Context or a Fragment.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.base.BaseDialog
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.app.youzhuang.R

class RankingDialog : BaseDialog {
    constructor(context: Context) : super(context) {
        setCancelable(true)
        setContentView(R.layout.dialog_ranking)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setCancelable(true)
        setContentView(R.layout.dialog_ranking)
    }

    /**
     * Returns this so calls can be chained before show(); a null message leaves the TextView
     * empty.
     */
    fun setMessage(message: String?): RankingDialog {
        findViewById<TextView>(R.id.tvContent).text = message
        return this
    }
}
