/*
 * Suspend callable returning the home repository's productForYou result unchanged, taking no
 * arguments.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelForYouListSuccess(private val homeRepository:HomeRepository) {
    suspend operator fun invoke() = homeRepository.productForYou()
}
