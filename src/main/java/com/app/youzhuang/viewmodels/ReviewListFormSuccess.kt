/*
 * Fetches a review list for a form that cannot be null by its type; a null repository result still
 * throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.repositories.ProductRepository

suspend fun reviewListFormSuccess(
    repository: ProductRepository,
    it: ReviewForm,
): ReviewList {
    return repository.productGetListReview(it)!!
}
