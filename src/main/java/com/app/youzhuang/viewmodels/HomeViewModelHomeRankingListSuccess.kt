/*
 * Wraps homeRankingList from RankRepository as a suspend lambda that forwards its String argument
 * unchanged.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

/**
 * A null String argument or a null response each throw NullPointerException before any value is
 * returned.
 */
fun homeViewModelHomeRankingListSuccess(
    rankRepository: RankRepository,
): suspend CoroutineScope.(String?) -> LoadMoreResponse<Rank> =
    { value ->
        rankRepository.homeRankingList(
            value!!
        )!!
    }
