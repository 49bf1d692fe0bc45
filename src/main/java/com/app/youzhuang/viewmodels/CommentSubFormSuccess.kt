/*
 * Wraps the repository's sub-review save as a suspend function of a scope and a ReviewForm, and
 * returns the repository's response.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.ReviewFormResponse
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

internal class CommentSubFormSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, ReviewForm) -> ReviewFormResponse {
    /**
     * If the repository returns null, this throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, reviewForm: ReviewForm): ReviewFormResponse =
        productRepository.productSaveSubReview(reviewForm)!!
}
