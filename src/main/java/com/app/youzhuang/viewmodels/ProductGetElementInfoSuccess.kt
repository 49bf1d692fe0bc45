/*
 * Fetches element info for the given integer from the product repository; a null argument or a
 * null result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.repositories.ProductRepository

suspend fun productGetElementInfoSuccess(
    repository: ProductRepository,
    integer: Int?,
): ElementInfo {
    return repository.productGetElementInfo(integer!!)!!
}
