/*
 * Handles the keyboard action on the comment field. On SEND it submits a reply when the fragment
 * holds both a reply comment id and a reply user id; otherwise it submits a top-level comment with
 * its reply ids cleared. It then fires DONE on the field and consumes the event.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * 输入事件
 */
internal class CommentEditorActionListener(val fragment: CommunityDetail1Fragment) :
    TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Both ids must be non-null; if only one is set, the text is posted as a top-level
            // comment.
            if (fragment.mReplyCommentId != null && fragment.mReplyUserId != null) {
                fragment.viewModel.commentForm.submit(SubmitCommentWithReply(this))
            } else {
                // The form is shared through the view model, and SubmitCommentWithoutReply leaves
                // these fields alone, so they are zeroed here to drop ids left over from an
                // earlier reply.
                fragment.viewModel.commentForm.root_idx = 0
                fragment.viewModel.commentForm.parent_idx = 0
                fragment.viewModel.commentForm.to_idx = 0
                fragment.viewModel.commentForm.submit(SubmitCommentWithoutReply(this))
            }
            val etComment = fragment.view!!
                .findViewById<KeyboardEditText>(R.id.etComment)
            // Re-dispatches the action as DONE. This listener returns false for anything but SEND,
            // so it does not submit again if it is also attached to this field.
            etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
            return true
        }
        return false
    }
}
