/*
 * Handles a request to report a comment. It saves the row position on the fragment and then shows
 * the report dialog. The dialog's callback carries the comment forward to the report screen.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.Comment

/**
 * 举报评论请求
 */
internal class ReportCommentRequest(val fragment: CommunityDetail1Fragment) :
    (Int, Comment) -> Unit {
    override fun invoke(position: Int, comment: Comment) {
        fragment.mPosition = position
        fragment.deleteDialog.show(
            R.string.text_report_a_comment,
            R.string.text_report,
            false,
            false,
            ReportCommentCallback(
                this,
                comment
            )
        )
    }
}
