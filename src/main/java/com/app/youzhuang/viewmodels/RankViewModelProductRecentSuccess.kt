/*
 * Wraps the rank repository's recent product fetch as a suspending function that takes no real
 * input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelProductRecentSuccess(
    private val rankRepository: RankRepository
) : suspend CoroutineScope.(Void?) -> ProductRecent {

    /**
     * Neither parameter is read; a null result throws NullPointerException and is never returned.
     */
    override suspend fun invoke(scope: CoroutineScope, ignored: Void?): ProductRecent = rankRepository.productRecent()!!
}
