package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

/**
 * Void? lets callers pass null to fit the two-argument function shape; the scope is also unused.
 */
internal class GetReviewKeywordsSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, Void?) -> ReviewKeyword {
    // The Void argument is ignored; the request takes no input.
    override suspend fun invoke(scope: CoroutineScope, void: Void?): ReviewKeyword =
        productRepository.getReviewKeywords()!!
}
