/*
 * Suspend callable returning the home repository's event list unchanged, taking no arguments.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelEvenListSuccess(private val homeRepository: HomeRepository)   {
    suspend operator fun invoke() = homeRepository.eventList()
}
