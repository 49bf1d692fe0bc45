package com.app.youzhuang.views.fragment.product

import android.support.core.functional.Navigable

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

internal class ReportCommentConfirmed(private val action: ReportCommentAction, private val comment: Review) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Requires the fragment to implement Navigable; the "review" key tags what kind of item is
        // reported.
        ReportCommentFragment.show(action.fragment as Navigable, Pair("review", comment))
    }
}
