package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

/**
 * A null id throws NullPointerException before the repository is reached.
 */
suspend fun CoroutineScope.communityHeartSaveSuccess(
    repository: CommunityRepository,
    integer: Int?
) = repository.communityHeartSave(integer!!)
