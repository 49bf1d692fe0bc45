/*
 * Supplies a suspend lambda that loads one LoadMoreResponse of keywords from the repository for an
 * integer argument.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Keyword
import kotlinx.coroutines.CoroutineScope

val CommunityViewModel.searchHistoryDBSuccess: suspend CoroutineScope.(Int?) ->
LoadMoreResponse<Keyword>
    get() = {
        it?.let {
            // A null argument skips this call, so !! throws.
            communityRepository.searchHistoryDB(it)
        }!!
    }
