/*
 * Groups search hits with their total, and each hit wraps a product source.
 */
package com.app.youzhuang.models

data class SearchHitList(
    val total:SearchTotal,
    val hits:List<SearchSource>
)
