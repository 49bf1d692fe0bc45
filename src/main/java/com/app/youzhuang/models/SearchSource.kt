/*
 * Unwraps a hit's _source object into a Product model.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class SearchSource(
    @SerializedName("_source")
    val source:Product
)
