/*
 * Looks up a single product by a barcode string through the home repository.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Product
import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

class HomeViewModelSearchBarcodeSuccess(private val homeRepository: HomeRepository) {

    /**
     * Throws NullPointerException when the input or the lookup result is null.
     */
    suspend fun invoke(scope: CoroutineScope, input: String?): Product = homeRepository.searchBarcode(input!!)!!
}
