/*
 * Forwards an Int to the repository's heart-save call in two forms: a scope extension function and
 * a SuccessUseCase class.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Community
import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.communityHeartSaveSuccess(
    repository: CommunityRepository,
    integer: Int?
) = repository.communityHeartSave(integer!!)

class CommunityHeartSaveSuccess(private val communityRepository: CommunityRepository) :
    SuccessUseCase<Int, Community?> {
    // A null params throws NullPointerException; otherwise the repository's Community? result is
    // returned directly.
    override suspend fun invoke(params: Int?): Community? = communityRepository.communityHeartSave(params!!)
}
