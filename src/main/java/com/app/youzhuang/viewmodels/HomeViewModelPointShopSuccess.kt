/*
 * Wraps the repository's point shop fetch as a suspend lambda that ignores its Void? argument.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.PointShop
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Each call fetches again; a null list throws NullPointerException.
 */
fun homeViewModelPointShopSuccess(homeRepository: HomeRepository): suspend CoroutineScope.(Void?) -> List<PointShop> =
    { homeRepository.pointShop()!! }
