/*
 * Holds a search result's total count and an optional maximum score.
 */
package com.app.youzhuang.models

data class SearchTotal(
    val value: Int,
    val max_score: Int?,
)
