/*
 * Fetches the topic banner from the home repository, taking no real input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.BannerV2
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class HomeViewModelTopicBannerSuccess(private val homeRepository: HomeRepository) {

    /**
     * A null getTopicBanner result throws NullPointerException instead of being returned.
     */
    suspend fun invoke(scope: CoroutineScope, input: Void?): BannerV2 = homeRepository.getTopicBanner()!!
}
