/*
 * Supplies a suspend lambda that returns the repository's community search results for the pair's
 * first and second strings.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Community
import kotlinx.coroutines.CoroutineScope

val CommunityViewModel.searchCommunityListSuccess: suspend CoroutineScope.(Pair<String, String>?) ->
List<Community>
    get() = {
        it?.let {
            // A null pair reaches !! and throws NullPointerException.
            communityRepository.searchCommunityList(
                it.first, it.second
            )
        }!!
    }
