/*
 * Shows a two-button confirmation dialog and reports the choice to one callback. The layout is
 * inflated at construction. show stores the callback, whose setter wires both buttons, and then
 * displays the dialog. A tap reports true for confirm or false for cancel, and always dismisses.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_save_post.*

class SavePostDialog : AppDialog {

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    constructor(context: Context) : super(context)

    constructor(fragment: Fragment) : super(fragment)

    init {
        setContentView(R.layout.dialog_save_post)
    }

    /**
     * 设置点击事件
     */
    var onClickListener: ((isOk: Boolean) -> Unit)? = null
        set(value) {
            // Any assignment, even null, rewires both buttons. The click lambdas read the property
            // at tap time, so the latest callback wins.
            field = value
            btCancel.setOnClickListener {
                onClickListener?.let { it(false) }
                dismiss()
            }

            btConfirm.setOnClickListener {
                onClickListener?.let { it(true) }
                dismiss()
            }
        }

    fun show(onClick: (isOk: Boolean) -> Unit) {
        this.onClickListener = onClick
        super.show()
    }

}
