/*
 * Offers a yes/no choice in which only yes reaches a callback. The close and no buttons dismiss
 * silently from construction. Yes is wired only when show assigns the callback, and then calls it
 * and dismisses.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_year.*

class YearDialog : AppDialog {

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_year)
        ibClose.setOnClickListener { dismiss() }
        btNo.setOnClickListener { dismiss() }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_year)
        ibClose.setOnClickListener { dismiss() }
        btNo.setOnClickListener { dismiss() }
    }

    var onClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            // Until a callback is assigned, this class sets no handler on the yes button, so
            // tapping it does nothing here.
            btYes.setOnClickListener {
                onClickListener?.let { it() }
                dismiss()
            }
        }

    fun show(onClick: () -> Unit) {
        this.onClickListener = onClick
        super.show()
    }
}
