package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

internal class DeleteReplyAction(val fragment: Product1Fragment) : (Int, Int) -> Unit {

    /**
     * Asks before deleting a reply from the reply dialog. Nothing is sent until the user confirms;
     * the confirmation carries position and comment id.
     */
    override fun invoke(position: Int, commentId: Int) {
        // The confirmation carries the position and comment id captured at tap time.
        fragment.deleteDialog.show(R.string.text_delete_a_comment, DeleteReplyConfirmed(this, position, commentId))
    }
}
