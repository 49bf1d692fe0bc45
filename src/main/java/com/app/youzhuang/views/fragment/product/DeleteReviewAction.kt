package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

internal class DeleteReviewAction(val fragment: Product1Fragment) : (Int, Int) -> Unit {

    /**
     * Asks before deleting a top-level review from the comment list. Reuses the delete prompt
     * text; only the posted flag (false: a review, not a reply) differs from DeleteReplyAction.
     */
    override fun invoke(position: Int, commentId: Int) {
        // DeleteReviewConfirmed receives this action along with the position and comment id
        // captured at tap time.
        fragment.deleteDialog.show(R.string.text_delete_a_comment, DeleteReviewConfirmed(this, position, commentId))
    }
}
