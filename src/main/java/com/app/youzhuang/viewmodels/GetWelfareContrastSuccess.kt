/*
 * Fetches the welfare contrast list for the given integer from the product repository, as a
 * suspend function of a scope and an Int.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.WelfareContras
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

internal class GetWelfareContrastSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, Int?) -> List<WelfareContras> {
    /**
     * A null integer or a null result throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, integer: Int?): List<WelfareContras> =
        productRepository.getWelfareContrast(integer!!)!!
}
