/*
 * Wraps a list of brands under the property name brand.
 */
package com.app.youzhuang.models

data class BrandList (
    val brand: List<Brand>,
)
