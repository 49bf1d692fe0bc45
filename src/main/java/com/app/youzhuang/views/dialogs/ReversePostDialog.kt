/*
 * Shows a confirm/cancel dialog built from either a Context or a Fragment. The Boolean choice
 * reaches onClickListener, and that property's setter is what attaches the two button listeners,
 * so show(function) should be used to assign it before the dialog is displayed.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.Button

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class ReversePostDialog : AppDialog {
    /**
     * Each button reads the current listener at click time and dismisses after reporting;
     * reassigning the property attaches fresh button listeners.
     */
    var onClickListener: ((accept: Boolean) -> Unit)? = null
        //这么写主要是为下面两个按钮设置监听
        set(value) {
            field = value
            findViewById<Button>(R.id.btCancel).setOnClickListener {
                this.onClickListener?.invoke(false)
                dismiss()
            }
            findViewById<Button>(R.id.btConfirm).setOnClickListener {
                this.onClickListener?.invoke(true)
                dismiss()
            }
        }

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_reverse_post)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_reverse_post)
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    fun show(
        function: (accept: Boolean) -> Unit
    ) {
        this.onClickListener = function
        show()
    }
}
