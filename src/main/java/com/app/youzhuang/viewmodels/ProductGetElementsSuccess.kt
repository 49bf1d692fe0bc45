/*
 * Fetches a DProduct of elements for the given integer; a null argument or a null repository
 * result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.DProduct
import com.app.youzhuang.repositories.ProductRepository

suspend fun productGetElementsSuccess(
    repository: ProductRepository,
    integer: Int?,
): DProduct {
    return repository.productGetElements(integer!!)!!
}
