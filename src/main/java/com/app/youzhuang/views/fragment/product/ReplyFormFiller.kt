/*
 * Fills a ReviewForm in place from the reply field's current text and the fragment's reply comment
 * id.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.widgets.KeyboardEditText

class ReplyFormFiller(private val fragment: CircleProductFragment) : Function1<ReviewForm, Unit> {
    override fun invoke(form: ReviewForm) {
        form.content = fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).text.toString()
        // A null id becomes 0.
        form.reviewId = fragment.mReplyCommentId ?: 0
    }
}
