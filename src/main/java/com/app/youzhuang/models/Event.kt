/*
 * Holds one event record that Gson fills from JSON, mapping each prefixed key to a readable
 * property name through @SerializedName.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so keys missing from the JSON keep an empty string, zero or false.
 * Dates stay as unparsed strings.
 */
data class Event(
    @SerializedName("ban_No")
    var id: Int = 0,
    @SerializedName("ban_Title")
    var title: String = "",
    @SerializedName("ban_Content")
    var content: String = "",
    @SerializedName("ban_Url")
    var actionUrl: String = "",
    @SerializedName("ban_ImgPath")
    var filePath: String = "",
    @SerializedName("ban_SaveFileNm")
    var fileName: String = "",
    @SerializedName("ban_StartDt")
    var startDate: String = "",
    @SerializedName("ban_EndDt")
    var endDate: String = "",
    @SerializedName("is_enroll")
    var isEnroll: Boolean = false
)
