package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

/**
 * Asks before deleting a reply. Nothing is posted to productRemoveReview unless the user confirms.
 */
class CircleProductFragmentDeleteReplyListener(private val fragment: CircleProductFragment) : (Int, Int) -> Unit {
    override fun invoke(position: Int, commentId: Int) {
        // The position is recorded only on confirmation, so cancelling leaves the previous
        // position untouched.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            fragment.mPosition = position
            // The true flag (a reply) is the only difference from the review delete listener, which
            // sends false.
            fragment.viewModel.productRemoveReview.value = commentId to true
        }
    }
}
