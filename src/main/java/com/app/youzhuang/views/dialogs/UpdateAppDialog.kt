/*
 * Asks the user about an app update and reports the answer through a callback. How each button
 * behaves depends on the isCancel flag passed to show.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_update_app.*

class UpdateAppDialog : AppDialog {

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_update_app)
    }

    private var isCancel: Boolean = false

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_update_app)
    }

    // With isCancel false, the cancel button is relabeled and back or outside taps no longer close
    // the dialog. The flag is stored before the callback is assigned, and the handlers read it at
    // tap time.
    fun show(isCancel: Boolean, onItemClick: (isOk: Boolean) -> Unit) {
        this.isCancel = isCancel
        if (!isCancel) {
            btCancel.text = "稍后"
            setCancelable(false)
        }
        this.onItemClickListener = onItemClick
        super.show()
    }

    var onItemClickListener: ((isOk: Boolean) -> Unit)? = null
        set(value) {
            field = value
            // With isCancel true, cancel dismisses with no callback and confirm reports true and
            // dismisses. With isCancel false, cancel reports false and dismisses, and confirm
            // reports true and leaves the dialog open.
            btCancel.setOnClickListener {
                if (!isCancel) {
                    onItemClickListener?.let { it(false) }
                }
                dismiss()
            }
            btConfirm.setOnClickListener {
                onItemClickListener?.let { it(true) }
                if (isCancel) {
                    dismiss()
                }
            }
        }

}
