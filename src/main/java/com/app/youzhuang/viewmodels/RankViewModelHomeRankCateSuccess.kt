/*
 * Exposes the home repository's rank categories as a suspending function that takes no real input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelHomeRankCateSuccess(
    private val homeRepository: HomeRepository
) : suspend CoroutineScope.(Void?) -> List<RankCategory> {

    /**
     * The scope and Void argument are unused; a null result from the repository throws
     * NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ignored: Void?): List<RankCategory> = homeRepository.homeRankCate()!!
}
