/*
 * Forwards the nested pair to the repository's skin-ranking query; a null pair throws
 * NullPointerException before the query runs.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.RankRepository

suspend fun skinRankingListSuccess(
    rankRepository: RankRepository,
    pair: Pair<Pair<Int, Int>, Pair<String, Int>>?,
) = rankRepository.skinRankingList(pair!!)
