/*
 * Exposes the home repository's search category list as a suspending function that takes no real
 * input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Category
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelSearchCategoryListSuccess(
    private val homeRepository: HomeRepository
) : suspend CoroutineScope.(Void?) -> List<Category> {

    /**
     * The scope and Void argument are unused; a null list throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ignored: Void?): List<Category> = homeRepository.searchCategoryList()!!
}
