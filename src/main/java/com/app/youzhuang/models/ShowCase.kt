/*
 * Holds one showcase item with its reviews; Gson fills imageUrl and filePath from the keys
 * pro_SaveFileNm and pro_FilePath.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * color and bottom_color have no defaults, so Kotlin callers must pass both.
 */
data class ShowCase(
    val id: Int = 0,
    val resId: Int = 0,
    var pro_No: Int = 0,
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String = "",
    @SerializedName("pro_FilePath")
    var filePath: String = "",
    var main_review: List<Review>? = null,
    var color: String,
    var bottom_color: String,
)
