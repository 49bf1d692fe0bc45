/*
 * Ignores its Void argument and returns the home repository's today-view result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

internal class RankViewModelTodayViewSuccess(private val homeRepository: HomeRepository ) {
    operator fun invoke(v: Void?) = homeRepository.todayView()
}
