package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetMessageNotifySuccess(private val homeRepository: HomeRepository)   {
    /**
     * Unlike its siblings, passes a null type straight to getPushSystem.
     */
    suspend operator fun invoke(type:Int?) = homeRepository.getPushSystem(type)
}
