/*
 * Searches community users by two strings passed together as a pair, returning the repository's
 * user list.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

class HomeViewModelSearchUserListSuccess(private val communityRepository: CommunityRepository) {

    /**
     * A null pair or a null list from searchUserList throws NullPointerException.
     */
    suspend fun invoke(scope: CoroutineScope, input: Pair<String, String>?): List<User> =
        communityRepository.searchUserList(input!!.first, input.second)!!
}
