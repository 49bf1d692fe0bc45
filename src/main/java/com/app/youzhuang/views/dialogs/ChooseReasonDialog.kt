/*
 * Shows a dialog that lists eight fixed report-reason strings in a RecyclerView and passes the
 * tapped string to a callback from the caller. Both constructors build the same content: the
 * layout, a close button, the adapter, a divider decoration and the list. Callers give the
 * callback to show(function), which stores it in onItemClickListener and then displays the dialog.
 * Tapping a row invokes the callback and then dismisses the dialog, while the close button only
 * dismisses.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.views.adapters.ReasonAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

class ChooseReasonDialog : AppDialog {
    private lateinit var mAdapter: ReasonAdapter

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    /**
     * This is read when a row is tapped, not at construction, so show() can set it after the
     * adapter listener is wired. If it is null, a tap only dismisses.
     */
    var onItemClickListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_reason_report)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        mAdapter = ReasonAdapter(findViewById(R.id.rvReason))
        // The !! throws if the divider drawable resource cannot be resolved, so construction fails
        // instead of showing a list without dividers.
        val drawable = ContextCompat.getDrawable(this.context, R.drawable.divider)!!
        val decoration = DividerItemDecorator(drawable)
        findViewById<RecyclerView>(R.id.rvReason).addItemDecoration(decoration)
        // The callback runs before dismiss(), so the caller receives the chosen string while the
        // dialog is still showing.
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        mAdapter.submitList(mutableListOf("广告信息", "不友善内容", "诽谤造谣内容", "色情低俗", "伪科学内容", "违法违规", "虚假数据", "侵权投诉"))
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_reason_report)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener {
            dismiss()
        }
        mAdapter = ReasonAdapter(findViewById(R.id.rvReason))
        val drawable = ContextCompat.getDrawable(context, R.drawable.divider)!!
        val decoration = DividerItemDecorator(drawable)
        findViewById<RecyclerView>(R.id.rvReason).addItemDecoration(decoration)
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        mAdapter.submitList(mutableListOf("广告信息", "不友善内容", "诽谤造谣内容", "色情低俗", "伪科学内容", "违法违规", "虚假数据", "侵权投诉"))
    }

    /**
     * This replaces any listener set earlier, so each call decides where the chosen reason goes.
     */
    fun show(function: (String) -> Unit) {
        this.onItemClickListener = function
        super.show()
    }
}
