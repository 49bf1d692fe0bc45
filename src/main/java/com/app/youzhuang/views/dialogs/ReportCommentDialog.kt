package com.app.youzhuang.views.dialogs

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/**
 * Asks whether to report [review]; on yes opens the report form for it, as the comment list does.
 */
class ReportCommentDialog(private val fragment: AppFragment<*>, private val review: Review) {

    fun show() {
        DeleteDialog(fragment).show(R.string.text_report_a_comment, R.string.text_report) {
            ReportCommentFragment.show(fragment, "review" to review)
        }
    }
}
