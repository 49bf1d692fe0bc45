/*
 * Passes the pair's first value and its nullable second value to productGetInfo; only the pair
 * itself and the result must be non-null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.DProduct
import com.app.youzhuang.repositories.ProductRepository

suspend fun productGetInfoSuccess(repository: ProductRepository, it: Pair<Int, Int?>?): DProduct {
    return repository.productGetInfo(it!!.first, it.second)!!
}
