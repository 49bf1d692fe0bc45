/*
 * Suspend callable passing a non-null Triple of three Ints straight to the home repository's
 * homeRecommend.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetHomeRecommendSuccess(private val homeRepository: HomeRepository)   {
    suspend operator fun invoke(third:Triple<Int,Int, Int>?) =
        homeRepository.homeRecommend(third!!)
}
