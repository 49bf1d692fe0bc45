/*
 * Pairs a brand name with a mutable selection flag.
 */
package com.app.youzhuang.models

data class Brand (
    val br_BrandNm: String,
    var isSelect: Boolean,
)
