package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class ProductFragmentDeleteReviewListener constructor(private val fragment: ProductFragment) :
    (Int, Int) -> Unit {

    override fun invoke(position: Int, commentId: Int) {
        // Same as the reply delete listener, but false marks the comment as a top-level review.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            fragment.mPosition = position
            // A cancelled dialog leaves mPosition and the removal untouched.
            fragment.viewModel.productRemoveReview.value = commentId to false
        }
    }
}
