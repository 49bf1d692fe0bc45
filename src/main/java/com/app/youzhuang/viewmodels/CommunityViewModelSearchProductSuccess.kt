/*
 * Supplies a suspend lambda that passes a SearchForm to the repository's product list and returns
 * its LoadMoreResponse.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.SearchForm
import kotlinx.coroutines.CoroutineScope

/**
 * A null repository result throws NullPointerException.
 */
val CommunityViewModel.searchProductSuccess: suspend CoroutineScope.(SearchForm) ->
LoadMoreResponse<Product>
    get() = {
        communityRepository.productList(it)!!
    }
