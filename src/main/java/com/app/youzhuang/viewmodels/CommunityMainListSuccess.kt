/*
 * Loads the main community list, wrapped in a LoadMoreResponse, from the home repository without
 * using params.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.repositories.HomeRepository

class CommunityMainListSuccess(private val homeRepository: HomeRepository) :
    SuccessUseCase<Void?, LoadMoreResponse<Community>?> {
    /**
     * The return type is inferred from homeRepository.communityMainList() rather than declared
     * here.
     */
    override suspend fun invoke(params: Void?)  = homeRepository.communityMainList()
}
