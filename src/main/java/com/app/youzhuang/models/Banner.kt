/*
 * Describes one banner that Gson fills from ban_-prefixed JSON keys; since every property has a
 * default, absent keys leave zero, empty, false or null values.
 */
package com.app.youzhuang.models

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("ban_No")
    var id: Int = 0,
    @SerializedName("ban_Title")
    var title: String = "",
    @SerializedName("ban_SaveFileNm")
    var image: String = "",
    @SerializedName("ban_ImgPath")
    var filePath: String = "",
    @DrawableRes
    var imageLocal:Int = 0,
    var ban_Url:String =  "",
    var color:String? = null,
    var isShare:Boolean = false,

)
