package com.app.youzhuang.views.fragment.product


/**
 * Callback with the (Int) -> Unit shape; its argument is not used, and the row and comment come
 * from the constructor.
 */
internal class DeleteReviewConfirmed(private val action: DeleteReviewAction, private val position: Int, private val commentId: Int) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        // Store the row position before posting, so the result can be applied to that row.
        // false: the comment is a top-level review.
        action.fragment.mPosition = position
        action.fragment.viewModel.productRemoveReview.setValue(Pair(commentId, false))
    }
}
