/*
 * Root of the nested search reply: response, then hits, then each source.
 */
package com.app.youzhuang.models

data class SearchResponse(
    val response:SearchProduct
)
