/*
 * Supplies a suspend lambda that searches users through the repository using both strings of the
 * given pair.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import kotlinx.coroutines.CoroutineScope

val CommunityViewModel.searchUserListSuccess: suspend CoroutineScope.(Pair<String, String>?) ->
List<User>
    get() = {
        it?.let {
            // A null pair makes let yield null, so !! throws.
            communityRepository.searchUserList(
                it.first, it.second
            )
        }!!
    }
