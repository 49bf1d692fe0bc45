/*
 * Wraps the hit list one level below the search response root.
 */
package com.app.youzhuang.models

data class SearchProduct(
     val hits:SearchHitList
)
