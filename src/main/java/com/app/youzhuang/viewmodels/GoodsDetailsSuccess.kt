/*
 * Fetches goods details for the given integer; a null argument or a null repository result throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.GProduct
import com.app.youzhuang.repositories.ProductRepository

suspend fun goodsDetailsSuccess(repository: ProductRepository, integer: Int?): GProduct {
    return repository.goodsDetails(integer!!)!!
}
