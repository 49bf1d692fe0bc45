/*
 * Suspend callable fetching the home repository's message list for a type string, which must be
 * non-null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetMessageListSuccess(private val homeRepository: HomeRepository) {
    suspend operator fun invoke(type:String?) = homeRepository.getMessageList(type!!)
}
