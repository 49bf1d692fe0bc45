/*
 * Holds one notification record as Gson reads it from JSON, mapping the keys "sno" and
 * "saveFileNm" onto id and cover. @Parcelize generates the Parcelable code, so an instance can be
 * put in an Intent or Bundle.
 */
package com.app.youzhuang.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and keys
 * missing from the JSON stay 0 or an empty string.
 */
@Parcelize
data class NotificationModel(
    @SerializedName("sno")
    var id: Int=0,
    var type: Int=0,
    var typeNo: Int=0,
    var title: String = "",
    var content: String = "",
    var image: String = "",
    var filePath: String = "",
    @SerializedName("saveFileNm")
    var cover: String = "",
    var isOpen: String = "",
    var isView: String = "",
    var regDt: String =""
):Parcelable
