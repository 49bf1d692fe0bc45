/*
 * Fills a comment form as a reply using the fragment's community id, the typed text and the
 * selected reply ids.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * Fills the comment form for a reply to the selected comment.
 */
internal class CommunityDetailCommentSubmitReply(
        private val listener: CommunityDetailEditorActionListener
): (CommentForm) -> Unit {
    override fun invoke(form: CommentForm) {
        form.community_idx = listener.fragment.mId
        form.content = listener.fragment.requireView().findViewById<KeyboardEditText>(R.id.etComment).text.toString()
        form.to_idx = listener.fragment.mReplyUserId ?: 0
        // Parent and root both get the selected comment's id. For example, replying to comment 12
        // sets both to 12.
        form.parent_idx = listener.fragment.mReplyCommentId ?: 0
        form.root_idx = listener.fragment.mReplyCommentId ?: 0
    }
}
