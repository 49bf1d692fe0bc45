package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class ProductFragmentSetListener19 constructor(private val fragment: ProductFragment) :
    (Int, Int) -> Unit {

    override fun invoke(position: Int, commentId: Int) {
        // The removal is only requested after the dialog is confirmed; true marks this delete
        // path.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            fragment.mPosition = position
            fragment.viewModel.productRemoveReview.value = commentId to true
        }
    }
}
