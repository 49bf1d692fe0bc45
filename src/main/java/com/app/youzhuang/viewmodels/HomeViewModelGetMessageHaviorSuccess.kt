/*
 * Suspend callable forwarding a non-null Pair of Ints to the home repository's getMessageHavior.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetMessageHaviorSuccess(private val homeRepository: HomeRepository) {
    suspend operator fun invoke(pair:Pair<Int,Int>?) = homeRepository.getMessageHavior(pair!!)
}
