package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class ProductFragmentDeleteReplyListener constructor(private val fragment: ProductFragment) :
    (Int, Int) -> Unit {

    override fun invoke(position: Int, commentId: Int) {
        // The removal is only requested after the dialog is confirmed; true marks the comment as a
        // reply.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            // The row position is only recorded once the delete is confirmed.
            fragment.mPosition = position
            fragment.viewModel.productRemoveReview.value = commentId to true
        }
    }
}
