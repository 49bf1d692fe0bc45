/*
 * Holds one notification entry as Gson reads it from JSON, renaming the keys "file", "pushDt" and
 * "read" to image, date and msgNum.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Only url is nullable and defaults to null; every other field defaults to 0 or an empty string.
 * Unlike NotificationModel, this class is not Parcelable.
 */
data class Notify(
    var id: Int=0,
    var icon: String = "",
    var icon_path: String = "",
    var file_path: String = "",
    @SerializedName("file")
    var image: String = "",
    var title: String = "",
    var content: String = "",
    @SerializedName("pushDt")
    var date: String = "",
    var route: String = "",
    var type: String = "",
    var actionId: String = "",
    var url: String? = null,
    @SerializedName("read")
    var msgNum: Int=0

)
