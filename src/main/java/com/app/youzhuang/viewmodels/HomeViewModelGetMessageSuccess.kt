/*
 * Wraps the repository's message fetch as a suspend lambda that ignores its Void? argument.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NotifyResponse
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Each call fetches again; a null result throws NullPointerException.
 */
fun homeViewModelGetMessageSuccess(homeRepository: HomeRepository): suspend CoroutineScope.(Void?) -> NotifyResponse =
    { homeRepository.getMessage()!! }
