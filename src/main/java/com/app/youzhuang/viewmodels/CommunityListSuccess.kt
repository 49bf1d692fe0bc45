/*
 * Passes an (Int, Int, String) triple to the repository's list call and returns its result; a null
 * triple throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.communityListSuccess(
    repository: CommunityRepository,
    triple: Triple<Int, Int, String>?
) = repository.communityList(triple!!)
