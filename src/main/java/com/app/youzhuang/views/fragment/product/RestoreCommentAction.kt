package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R

internal class RestoreCommentAction(val fragment: Product1Fragment) : (Int, Int) -> Unit {

    /**
     * Reuses the delete prompt text; only the posted flag differs from DeleteCommentAction.
     */
    override fun invoke(position: Int, commentId: Int) {
        fragment.deleteDialog.show(R.string.text_delete_a_comment, RestoreCommentConfirmed(this, position, commentId))
    }
}
