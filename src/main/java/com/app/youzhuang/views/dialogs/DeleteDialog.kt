/*
 * Shows an action sheet with delete, edit, block-user and block-activity options, built the same
 * way from a Context or a Fragment. Every option sends its action code to one callback and then
 * dismisses. The option click handlers are attached only in the onDeleteListener setter, so the
 * options do nothing until a listener is assigned. Both show overloads assign the listener.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.show

class DeleteDialog : AppDialog {
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_delete)
        setSlideShow(true)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_delete)
        setSlideShow(true)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
    }


    /**
     * Finds the activity from the dialog's context and casts it, so it throws when the host is not
     * an AppActivity.
     */
    private fun getMActivity(): AppActivity<*> {
        return context.getActivity() as AppActivity<*>
    }

    // Action codes: 0 delete, 1 block user, 2 block activity, 3 edit
    var onDeleteListener: ((statue: Int) -> Unit)? = null
        set(value) {
            // Each handler reads onDeleteListener when clicked, not when attached, so a later
            // assignment takes effect. Setting null leaves the handlers attached but calling
            // nothing.
            field = value
            findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteListener?.invoke(0)
                this@DeleteDialog.dismiss()
            }
            findViewById<TextView>(R.id.tvEdit).setOnClickListener {
                onDeleteListener?.invoke(3)
                this@DeleteDialog.dismiss()
            }
            findViewById<TextView>(R.id.tvBlockUser).setOnClickListener {
                onDeleteListener?.invoke(1)
                this@DeleteDialog.dismiss()
            }
            findViewById<TextView>(R.id.tvBlockActivity).setOnClickListener {
                onDeleteListener?.invoke(2)
                this@DeleteDialog.dismiss()
            }
        }

    /**
     * Sets only the title. The block and edit rows keep whatever visibility the layout or an
     * earlier show call gave them.
     */
    fun show(@StringRes title: Int, function: ((statue: Int) -> Unit)) {
        findViewById<TextView>(R.id.tvTitle).setText(title)
        onDeleteListener = function
        super.show()
    }


    /**
     * Sets both the title and the delete button label. Its flags, which default to false, are
     * passed to the show extension together with the block and edit rows.
     */
    fun show(
        @StringRes title: Int,
        @StringRes buttonRes: Int,
        isShowBlock: Boolean = false,
        isEdit: Boolean = false,
        function: ((statue: Int) -> Unit)
    ) {
        findViewById<TextView>(R.id.tvTitle).setText(title)
        findViewById<TextView>(R.id.tvDelete).setText(buttonRes)
        isShowBlock.show(findViewById<LinearLayout>(R.id.blockLayout))
        isEdit.show(findViewById<LinearLayout>(R.id.editLayout))
        onDeleteListener = function
        super.show()
    }


}
