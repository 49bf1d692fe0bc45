/*
 * Fetches the welfare list from the product repository as a suspend function, using the Pair
 * argument for the string and the number.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Welfare
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

internal class GetWelfareSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, Pair<String, Int>?) -> List<Welfare> {
    /**
     * A null pair or a null result throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, pair: Pair<String, Int>?): List<Welfare> =
        productRepository.getWelfare(pair!!.first, pair.second)!!
}
