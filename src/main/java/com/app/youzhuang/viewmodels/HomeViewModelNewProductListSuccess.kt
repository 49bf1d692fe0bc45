package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Ignores its Void? argument; each invocation calls newProduct on the repository again.
 */
fun homeViewModelNewProductListSuccess(homeRepository: HomeRepository): suspend CoroutineScope.(Void?) -> List<NewProduct> =
    { homeRepository.newProduct()!! }
