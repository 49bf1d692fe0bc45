/*
 * Handles the comment box's send key. If both reply ids are set, the form gets the reply filler.
 * Otherwise its reply fields are reset and it gets the plain filler. Afterwards the input is
 * closed with a done action.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.app.youzhuang.R
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * Submits the comment, or the reply if one is selected, on the send action.
 */
internal class CommunityDetailEditorActionListener(
        val fragment: CommunityDetailFragment
): TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Both ids must be non-null. If only one is set, the comment is sent as a plain
            // comment.
            if (fragment.mReplyCommentId != null && fragment.mReplyUserId != null) {
                fragment.viewModel.commentForm.submit(
                        CommunityDetailCommentSubmitReply(this)
                )
            } else {
                // The form is shared, so these are zeroed to drop reply targets left over from an
                // earlier reply. The plain filler does not set them.
                fragment.viewModel.commentForm.root_idx = 0
                fragment.viewModel.commentForm.parent_idx = 0
                fragment.viewModel.commentForm.to_idx = 0
                fragment.viewModel.commentForm.submit(
                        CommunityDetailCommentSubmitWithoutReply(this)
                )
            }
            fragment.requireView().findViewById<KeyboardEditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_DONE)
            return true
        }
        // Other actions return false, so the default editor handling still runs.
        return false
    }
}
