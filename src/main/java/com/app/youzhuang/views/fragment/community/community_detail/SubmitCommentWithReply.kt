/*
 * Fills the comment form for a reply: post id, the field's text and the reply ids.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * 提交评论带回复
 */
internal class SubmitCommentWithReply(private val listener: CommentEditorActionListener) :
    (CommentForm) -> Unit {
    override fun invoke(form: CommentForm) {
        form.community_idx = listener.fragment.mId
        val etComment = listener.fragment.view!!
            .findViewById<KeyboardEditText>(R.id.etComment)
        form.content = etComment.text.toString()
        // Both parent and root take the replied comment's id, so replying to comment 42 by user 7
        // gives to 7, parent 42, root 42. A null id falls back to 0.
        form.to_idx = listener.fragment.mReplyUserId ?: 0
        form.parent_idx = listener.fragment.mReplyCommentId ?: 0
        form.root_idx = listener.fragment.mReplyCommentId ?: 0
    }
}
