/*
 * Forwards an Int to the community repository's communityCollectionSave and returns the Community
 * it yields, or null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Community
import com.app.youzhuang.repositories.CommunityRepository

class CommunityCollectionSaveSuccess(private val communityRepository:  CommunityRepository) : SuccessUseCase<Int, Community?>{
    /**
     * A null params throws at the !! before the repository is reached.
     */
    override suspend fun invoke(params: Int?) :Community?= communityRepository.communityCollectionSave(params!!)
}
