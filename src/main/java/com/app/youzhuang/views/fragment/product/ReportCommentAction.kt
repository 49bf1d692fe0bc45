/*
 * Stores the row position, then shows the fragment's confirm dialog with report texts; confirming
 * opens the report screen for that comment.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.Review

internal class ReportCommentAction(val fragment: Product1Fragment) : (Int, Review) -> Unit {

    override fun invoke(position: Int, comment: Review) {
        fragment.mPosition = position
        // The two flag parameters keep their defaults
        fragment.deleteDialog.show(R.string.text_report_a_comment, R.string.text_report) { ReportCommentConfirmed(this, comment).invoke(it) }
    }
}
