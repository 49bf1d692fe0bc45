package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

internal class DeleteCommentAction(val fragment: Product1Fragment) : (Int, Int) -> Unit {

    /**
     * Nothing is sent until the user confirms; the confirmation carries position and comment id.
     */
    override fun invoke(position: Int, commentId: Int) {
        fragment.deleteDialog.show(R.string.text_delete_a_comment, DeleteCommentConfirmed(this, position, commentId))
    }
}
