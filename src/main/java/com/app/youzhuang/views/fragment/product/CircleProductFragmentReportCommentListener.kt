/*
 * Asks the user to confirm reporting a comment and, on confirmation, opens the report screen with
 * the comment under the key "review".
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

class CircleProductFragmentReportCommentListener(private val fragment: CircleProductFragment) : (Int, Review) -> Unit {
    override fun invoke(position: Int, comment: Review) {
        // Unlike the delete listeners, the position is stored before the dialog, even if the
        // report is cancelled.
        fragment.mPosition = position
        fragment.deleteDialog.show(R.string.text_report_a_comment, R.string.text_report) { ReportCommentFragment.show(fragment, "review" to comment) }
    }
}
