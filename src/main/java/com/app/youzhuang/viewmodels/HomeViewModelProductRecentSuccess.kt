/*
 * Wraps productRecent from RankRepository as a suspend lambda that ignores its Void? argument.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.repositories.RankRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Each call fetches again; a null result throws NullPointerException.
 */
fun homeViewModelProductRecentSuccess(rankRepository: RankRepository): suspend CoroutineScope.(Void?) -> ProductRecent =
    { rankRepository.productRecent()!! }
