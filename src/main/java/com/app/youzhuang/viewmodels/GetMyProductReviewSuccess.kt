/*
 * Loads a product review list for the given integer from the product repository, and is callable
 * as a suspend function.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

internal class GetMyProductReviewSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, Int?) -> ReviewList {
    /**
     * A null integer or a null result throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, integer: Int?): ReviewList =
        productRepository.getMyProductReview(integer!!)!!
}
