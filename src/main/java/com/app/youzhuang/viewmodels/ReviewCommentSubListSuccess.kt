/*
 * Calls productCommentSubList with the triple's values: the first must be non-null, the second may
 * be null, and a null triple or result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.repositories.ProductRepository

suspend fun reviewCommentSubListSuccess(
    repository: ProductRepository,
    it: Triple<Int?, Int?, Int>?,
): ReviewCommentList {
    return repository.productCommentSubList(it!!.first!!, it.second, it.third)!!
}
