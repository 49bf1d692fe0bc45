/*
 * Passes a pair of strings to the home repository's clearMessageList and returns its untyped
 * result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class ClearMessageListNumSuccess(private val homeRepository: HomeRepository) :
    SuccessUseCase<Pair<String,String>, Any?> {
    /**
     * A null params throws at the !! before the repository is called.
     */
    override suspend fun invoke(params: Pair<String, String>?): Any? = homeRepository.clearMessageList(params!!)
}
