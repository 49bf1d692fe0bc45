/*
 * Passes one string to the home repository's clearMessage; null params throws at !! before the
 * call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class ClearMessageNumSuccess(private val homeRepository: HomeRepository) :
    SuccessUseCase<String, Any?> {
    override suspend fun invoke(params: String?): Any? = homeRepository.clearMessage(params!!)
}
