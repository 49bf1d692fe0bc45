package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

class CircleProductFragmentSetListener20(private val fragment: CircleProductFragment) : (Int, Int) -> Unit {
    override fun invoke(position: Int, commentId: Int) {
        // The position is recorded only on confirmation, so cancelling leaves the previous
        // position untouched.
        fragment.deleteDialog.show(R.string.text_delete_a_comment) {
            fragment.mPosition = position
            // The true flag is the only difference from the sibling listener that sends false.
            fragment.viewModel.productRemoveReview.value = commentId to true
        }
    }
}
