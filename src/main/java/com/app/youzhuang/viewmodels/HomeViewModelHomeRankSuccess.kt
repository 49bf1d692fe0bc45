/*
 * Wraps homeRank as a suspend lambda that passes its Int argument straight through to the
 * repository.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Both the argument and the result must be non-null; either being null throws
 * NullPointerException.
 */
fun homeViewModelHomeRankSuccess(
    homeRepository: HomeRepository,
): suspend CoroutineScope.(Int?) -> LoadMoreResponse<Rank> =
    { integer ->
        homeRepository.homeRank(
            integer!!
        )!!
    }
