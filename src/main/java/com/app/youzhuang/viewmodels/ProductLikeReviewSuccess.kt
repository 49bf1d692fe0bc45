/*
 * Unpacks the pair into an integer and a Boolean flag for productLikeReview and returns the
 * Review, throwing NullPointerException on a null pair or result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Review
import com.app.youzhuang.repositories.ProductRepository

suspend fun productLikeReviewSuccess(
    repository: ProductRepository,
    it: Pair<Int, Boolean>?,
): Review {
    return repository.productLikeReview(it!!.first, it.second)!!
}
