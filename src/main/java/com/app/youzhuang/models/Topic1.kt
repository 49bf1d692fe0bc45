/*
 * Carries a list of strings that Gson maps from the JSON key "topics".
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Topic1(
    @SerializedName("topics")
    var topics: List<String>
)
