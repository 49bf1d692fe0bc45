/*
 * Runs a product search through the home repository as a suspending function that takes a search
 * form and returns a paged product response.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelSearchFormSuccess (
    private val homeRepository: HomeRepository
) : suspend CoroutineScope.(SearchForm) -> LoadMoreResponse<Product> {

    /**
     * The form's type is non-null and it is forwarded as is, so only a null result throws
     * NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ids: SearchForm): LoadMoreResponse<Product> =
        homeRepository.productList(ids)!!
}
