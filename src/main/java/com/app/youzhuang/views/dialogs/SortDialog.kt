/*
 * Presents a fixed list of product sort options and hands the picked one to a callback. Each
 * constructor inflates the layout and wires the close button and four option rows. An option
 * reports its own visible label as the filter text and a fixed sort key, then dismisses. show
 * stores the callback before displaying, and the row handlers read it at tap time.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_sort.*

class SortDialog : AppDialog {

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_sort)
        ibClose.setOnClickListener { dismiss() }
        // For example, tapping the ranking row calls the callback with that row's current text and
        // "pro_rankNo". If no callback is set, the tap only dismisses.
        tvRanking.setOnClickListener {
            onItemClickListener?.let { it(tvRanking.text.toString(), "pro_rankNo") }
            dismiss()
        }
        tvMostReviewed.setOnClickListener {
            onItemClickListener?.let { it(tvMostReviewed.text.toString(), "pro_ReviewCnt") }
            dismiss()
        }
        tvNewestRegistered.setOnClickListener {
            onItemClickListener?.let { it(tvNewestRegistered.text.toString(), "pro_RegDt") }
            dismiss()
        }
        tvLowesPriced.setOnClickListener {
            onItemClickListener?.let { it(tvLowesPriced.text.toString(), "pro_Price") }
            dismiss()
        }
    }

    // Repeats the context constructor's wiring exactly, so any change to an option's label source
    // or sort key must be made in both constructors.
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_sort)
        ibClose.setOnClickListener { dismiss() }
        tvRanking.setOnClickListener {
            onItemClickListener?.let { it(tvRanking.text.toString(), "pro_rankNo") }
            dismiss()
        }
        tvMostReviewed.setOnClickListener {
            onItemClickListener?.let { it(tvMostReviewed.text.toString(), "pro_ReviewCnt") }
            dismiss()
        }
        tvNewestRegistered.setOnClickListener {
            onItemClickListener?.let { it(tvNewestRegistered.text.toString(), "pro_RegDt") }
            dismiss()
        }
        tvLowesPriced.setOnClickListener {
            onItemClickListener?.let { it(tvLowesPriced.text.toString(), "pro_Price") }
            dismiss()
        }
    }

    var onItemClickListener: ((filter: String, sort: String) -> Unit)? = null

    fun show(onItemClick: (filter: String, sort: String) -> Unit) {
        this.onItemClickListener = onItemClick
        super.show()
    }

}
