/*
 * Hands the review form straight to the repository's main-review save and returns that call's
 * result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.repositories.ProductRepository

suspend fun saveReviewProductSuccess(productRepository: ProductRepository, form: ReviewForm) = productRepository.productSaveMainReview(form)
