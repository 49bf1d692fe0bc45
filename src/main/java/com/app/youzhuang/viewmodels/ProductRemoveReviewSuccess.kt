/*
 * Unpacks the pair into an integer and a Boolean for productRemoveReview; a null pair or a null
 * result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.ProductRepository

suspend fun productRemoveReviewSuccess(
    repository: ProductRepository,
    it: Pair<Int, Boolean>?,
): Any {
    return repository.productRemoveReview(it!!.first, it.second)!!
}
