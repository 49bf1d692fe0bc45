/*
 * Returns the result of the repository's keyword list call; nothing from the caller is passed to
 * that call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.communityKeywordListSuccess(
    repository: CommunityRepository,
    v: Void?
) = repository.communityKeywordList()
