/*
 * Wraps the repository's rank category fetch as a suspend lambda that ignores its Void? argument.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Each call fetches again; a null list throws NullPointerException.
 */
fun homeViewModelHomeRankCateSuccess(homeRepository: HomeRepository): suspend CoroutineScope.(Void?) -> List<RankCategory> =
    { homeRepository.homeRankCate()!! }
