/*
 * Forwards a ranking request triple to the rank repository and returns one paged load-more
 * response of ranks.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 肤质排行
 */
class HomeViewModelSkinRankingListSuccess(private val rankRepository: RankRepository) {

    /**
     * The triple is passed unchanged; a null triple or null response throws NullPointerException.
     */
    suspend fun invoke(scope: CoroutineScope, input: Triple<Int, String, Int>?): LoadMoreResponse<Rank> =
        rankRepository.skinRankingList(input!!)!!
}
