/*
 * Wraps the rank repository's skin data request as a suspending function that takes an Int triple
 * and returns a paged response.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Rank
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelGetSkinDataSuccess (
    private val rankRepository: RankRepository
) : suspend CoroutineScope.(Triple<Int,Int,Int>?) -> LoadMoreResponse<Rank> {

    /**
     * The triple is passed along whole; a null triple or null response throws
     * NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ids: Triple<Int,Int,Int>?): LoadMoreResponse<Rank> =
        rankRepository.getSkinData(ids!!)!!
}
