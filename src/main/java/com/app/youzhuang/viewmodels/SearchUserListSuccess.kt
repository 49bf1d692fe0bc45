/*
 * Runs the community repository's user search as one suspend call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

class SearchUserListSuccess(
    private val communityRepository: CommunityRepository
) {
    /**
     * The pair's first and second values become the search arguments in that order, and a null
     * pair throws.
     */
    suspend operator fun invoke(it: Pair<String, String>?) =
        communityRepository.searchUserList(it!!.first, it.second)
}
