/*
 * Fills the form for a top-level comment with the post id and the field's text. It relies on the
 * listener having already zeroed the reply ids.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * 提交评论不带回复
 */
internal class SubmitCommentWithoutReply(
    private val listener: CommentEditorActionListener
) : (CommentForm) -> Unit {

    override fun invoke(form: CommentForm) {
        form.community_idx = listener.fragment.mId
        val etComment = listener.fragment.view!!
            .findViewById<KeyboardEditText>(R.id.etComment)
        form.content = etComment.text.toString()
    }
}
