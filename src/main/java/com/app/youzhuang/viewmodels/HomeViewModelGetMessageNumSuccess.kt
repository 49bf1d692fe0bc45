/*
 * Suspend callable returning the home repository's getMessageNum result; it takes no input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetMessageNumSuccess(private val homeRepository: HomeRepository)   {
    suspend operator fun invoke() = homeRepository.getMessageNum()
}
