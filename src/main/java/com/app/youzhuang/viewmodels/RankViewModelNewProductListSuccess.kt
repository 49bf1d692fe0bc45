/*
 * Turns the rank repository's new product list into a suspending function that takes no real
 * input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelNewProductListSuccess (
    private val rankRepository: RankRepository
) : suspend CoroutineScope.(Void?) -> List<NewProduct> {

    /**
     * Neither parameter is read; a null list from the repository throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ignored: Void?): List<NewProduct> = rankRepository.newProductList()!!
}
