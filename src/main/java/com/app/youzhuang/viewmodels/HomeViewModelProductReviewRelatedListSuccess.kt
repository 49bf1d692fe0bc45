/*
 * Wraps productReviewRelated as a suspend lambda that forwards its Int argument and returns the
 * load-more response.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Product
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * A null Int argument fails before the repository is called, and a null response fails after it
 * returns.
 */
fun homeViewModelProductReviewRelatedListSuccess(
    homeRepository: HomeRepository,
): suspend CoroutineScope.(Int?) -> LoadMoreResponse<Product> =
    { integer ->
        homeRepository.productReviewRelated(
            integer!!
        )!!
    }
