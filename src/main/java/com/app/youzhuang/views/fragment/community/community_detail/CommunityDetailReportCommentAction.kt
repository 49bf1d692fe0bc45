/*
 * The report listener builds one of these per comment, so the callback carries the comment the
 * dialog was opened for.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.Comment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/**
 * Opens the report screen for the comment.
 */
internal class CommunityDetailReportCommentAction(
        private val listener: CommunityDetailReportCommentListener,
        private val comment: Comment
): (Int) -> Unit {
    /**
     * Any row index opens the report screen.
     */
    override fun invoke(int: Int) {
        ReportCommentFragment.show(
                listener.fragment,
                "comment".to(comment)
        )
    }
}
