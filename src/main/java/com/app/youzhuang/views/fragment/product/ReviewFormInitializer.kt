/*
 * Copies the typed reply text and the id of the comment being answered into a ReviewForm, and an
 * absent mReplyCommentId becomes 0.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.R
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.widgets.KeyboardEditText

internal class ReviewFormInitializer(private val owner: ReplyEditorActionListener) :
        (ReviewForm) -> Unit {

        override fun invoke(reviewForm: ReviewForm) {
            // requireView throws if the owner's fragment has no view.
            reviewForm.content = owner.fragment.requireView().findViewById<KeyboardEditText>(R.id.etReplyComment).text.toString()
            reviewForm.reviewId =  owner.fragment.mReplyCommentId ?: 0
        }
    }
