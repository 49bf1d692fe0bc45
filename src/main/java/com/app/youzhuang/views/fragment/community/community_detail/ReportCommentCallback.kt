/*
 * Ignores which item was picked, so any menu choice opens the report screen for this comment.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.models.Comment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment

/**
 * 评论举报回调
 */
internal class ReportCommentCallback(
    private val listener: ReportCommentRequest, private val comment: Comment
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        ReportCommentFragment.show(listener.fragment, "comment" to comment)
    }
}
