/*
 * Adapts the rank repository's full ranking list into a suspending function over a String and Int
 * pair that returns a paged response.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelRankingAllListSuccess (
    private val rankRepository: RankRepository
) : suspend CoroutineScope.(Pair<String,Int>?) -> LoadMoreResponse<Rank> {

    /**
     * The pair is forwarded unchanged; a null pair or null response throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ids: Pair<String,Int>?): LoadMoreResponse<Rank> =
        rankRepository.rankingAllList(ids!!)!!
}
