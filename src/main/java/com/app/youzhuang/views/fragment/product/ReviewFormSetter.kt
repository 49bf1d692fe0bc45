package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.widgets.KeyboardEditText

/**
 * Fills ReviewForm with the reply text and the replied comment id.
 */
internal class ReviewFormSetter(private val fragment: ProductFragment) : (ReviewForm) -> Unit {
    /**
     * Called to fill the form before a reply is sent.
     */
    override fun invoke(reviewForm: ReviewForm) {
        reviewForm.content = fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).text.toString()
        // With no comment being replied to, reviewId becomes 0.
        reviewForm.reviewId = fragment.mReplyCommentId ?: 0
    }
}
