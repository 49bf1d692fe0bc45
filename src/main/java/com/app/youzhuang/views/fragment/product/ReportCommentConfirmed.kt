package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

internal class ReportCommentConfirmed(private val action: ReportCommentAction, private val comment: Review) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // The "review" key tags what kind of item is reported.
        ReportCommentFragment.show(action.fragment, Pair("review", comment))
    }
}
