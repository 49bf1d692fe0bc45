package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class ProductFragmentSetListener20 constructor(private val fragment: ProductFragment) :
    (Int, Int) -> Unit {

    override fun invoke(position: Int, commentId: Int) {
        // Same as the other delete listener, but false marks this path in the removal request.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            fragment.mPosition = position
            fragment.viewModel.productRemoveReview.value = commentId to false
        }
    }
}
