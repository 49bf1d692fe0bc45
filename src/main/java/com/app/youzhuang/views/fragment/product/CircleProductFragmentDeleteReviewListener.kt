package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

/**
 * Asks before deleting a top-level review; cancelling posts nothing.
 */
class CircleProductFragmentDeleteReviewListener(private val fragment: CircleProductFragment) : (Int, Int) -> Unit {
    override fun invoke(position: Int, commentId: Int) {
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            // The row is recorded only on confirmation.
            fragment.mPosition = position
            // Same flow as the reply delete listener, but the flag is false (a top-level review).
            fragment.viewModel.productRemoveReview.value = commentId to false
        }
    }
}
