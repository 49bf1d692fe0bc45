package com.app.youzhuang.views.fragment.community.community_detail

import com.app.youzhuang.R
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * Fills the comment form for a comment that is not a reply.
 */
internal class CommunityDetailCommentSubmitWithoutReply(
    private val listener: CommunityDetailEditorActionListener
): (CommentForm) -> Unit {
    /**
     * Only the community and the text are set; the reply ids stay at the zeros set before submit.
     */
    override fun invoke(form: CommentForm) {
        form.community_idx = listener.fragment.mId
        // The text is read when the form invokes this, not when send is pressed.
        form.content = listener.fragment.requireView().findViewById<KeyboardEditText>(R.id.etComment).text.toString()
    }
}
