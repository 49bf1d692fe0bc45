package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.Comment

/**
 * Remembers the comment position and shows the report dialog for the comment.
 */
internal class CommunityDetailReportCommentListener(
    val fragment: CommunityDetailFragment
): (Int, Comment) -> Unit {
    /**
     * The position is stored before the dialog opens, so it is already set when the dialog's
     * actions run.
     */
    override fun invoke(position: Int, data: Comment) {
        // Setting the position first means the action can use it even though only the comment is
        // passed to it.
        fragment.mPosition = position
        // The action receives this listener and the comment, and reaches the fragment through the
        // listener's fragment property.
        fragment.deleteDialog.show(
                R.string.text_report_a_comment,
                R.string.text_report,
                function = CommunityDetailReportCommentAction(this, data)
        )
    }
}
