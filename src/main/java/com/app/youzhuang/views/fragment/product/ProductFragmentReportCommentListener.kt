/*
 * Reports a product review: it stores the tapped position, then opens the report screen with the
 * review only once the confirmation dialog is accepted.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.Review
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

class ProductFragmentReportCommentListener constructor(private val fragment: ProductFragment) :
    (Int, Review) -> Unit {

    override fun invoke(position: Int, comment: Review) {
        // Stored even if the dialog is cancelled.
        fragment.mPosition = position
        fragment.deleteDialog.show(
            R.string.text_report_a_comment, R.string.text_report
        ) {
            ReportCommentFragment.show(fragment, "review" to comment)
        }
    }
}
