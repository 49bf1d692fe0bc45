package com.app.youzhuang.views.fragment.product


internal class DeleteReplyConfirmed(private val action: DeleteReplyAction, private val position: Int, private val commentId: Int) : (Int) -> Unit {

    /**
     * The dialog's Int argument is unused; position and id come from the constructor.
     */
    override fun invoke(p1: Int) {
        // Store the row position before posting, so the removal result can be applied to that row.
        // true: the comment is a reply.
        action.fragment.mPosition = position
        action.fragment.viewModel.productRemoveReview.setValue(Pair(commentId, true))
    }
}
