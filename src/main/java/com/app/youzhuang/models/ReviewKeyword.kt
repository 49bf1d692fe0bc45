/*
 * Wraps a LinkedHashMap of string keywords, which keeps insertion order.
 */
package com.app.youzhuang.models

data class ReviewKeyword(
    val keywords: LinkedHashMap<String, String>
)
