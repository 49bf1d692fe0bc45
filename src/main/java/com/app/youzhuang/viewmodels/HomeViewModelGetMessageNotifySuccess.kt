package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class HomeViewModelGetMessageNotifySuccess(private val homeRepository: HomeRepository)   {
    /**
     * Like its siblings, a null type throws NullPointerException before getMessageNotify runs.
     */
    suspend operator fun invoke(type:Int?) = homeRepository.getMessageNotify(type!!)
}
