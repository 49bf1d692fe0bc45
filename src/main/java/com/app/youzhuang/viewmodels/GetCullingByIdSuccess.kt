/*
 * Looks up one chosen item by its string id through the product repository, and is callable as a
 * suspend function.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.repositories.ProductRepository

import kotlinx.coroutines.CoroutineScope

internal class GetCullingByIdSuccess(private val productRepository: ProductRepository) :
    suspend (CoroutineScope, String?) -> CarefullyChosen {
    /**
     * A null id or a null result throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, s: String?): CarefullyChosen =
        productRepository.getCullingById(s!!)!!
}
