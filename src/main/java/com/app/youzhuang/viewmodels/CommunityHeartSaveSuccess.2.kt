package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Community
import com.app.youzhuang.repositories.CommunityRepository

class CommunityHeartSaveSuccess(private val communityRepository: CommunityRepository) :
    SuccessUseCase<Int, Community?> {
    /**
     * A null params throws NullPointerException before the repository is called; its Community
     * result is returned unchanged.
     */
    override suspend fun invoke(params: Int?): Community? = communityRepository.communityHeartSave(params!!)
}
