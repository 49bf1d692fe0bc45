/*
 * Pairs the current point total with three optional, nullable lists of Good.
 */
package com.app.youzhuang.models

data class GoodPoint(
    val now_point: Int,
    val goods: List<Good>? = null,
    val list: List<Good>? = null,
    val prize: List<Good>? = null
)
