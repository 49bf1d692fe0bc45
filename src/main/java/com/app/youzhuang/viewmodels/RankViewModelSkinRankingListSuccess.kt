/*
 * Forwards a triple to the rank repository's skin ranking list call; a null triple throws before
 * reaching it.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.RankRepository

internal class RankViewModelSkinRankingListSuccess(private val rankRepository: RankRepository) {
     operator fun invoke(triple: Triple<Int, String, Int>?) =
        rankRepository.skinRankingList(triple!!)
}
