/*
 * Passes the integer to storeProduct; a null argument throws NullPointerException first.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.ProductRepository

suspend fun storeProductSuccess(productRepository: ProductRepository, integer: Int?) = productRepository.storeProduct(integer!!)
