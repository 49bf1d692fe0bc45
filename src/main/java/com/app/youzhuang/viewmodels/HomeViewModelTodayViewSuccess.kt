/*
 * Fetches the ProductRecent record from the home repository's todayView call, taking no real
 * input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class HomeViewModelTodayViewSuccess(private val homeRepository: HomeRepository) {

    /**
     * A null todayView result throws NullPointerException instead of being returned.
     */
    suspend fun invoke(scope: CoroutineScope, input: Void?): ProductRecent = homeRepository.todayView()!!
}
