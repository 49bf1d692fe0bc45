package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.PopUp
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Ignores its Void? argument and returns whatever popUp yields.
 */
fun homeViewModelPopUpSuccess(homeRepository: HomeRepository): suspend CoroutineScope.(Void?) -> List<PopUp> =
    { homeRepository.popUp()!! }
