/*
 * Keys scores, test status codes and product lists by string, keeping insertion order.
 */
package com.app.youzhuang.models

import java.util.LinkedHashMap

data class SkinTest (
    val scores: LinkedHashMap<String,Int>,
    val test_type_status: LinkedHashMap<String,Int>,
    val product: LinkedHashMap<String, List<ProductTest>>,
)
