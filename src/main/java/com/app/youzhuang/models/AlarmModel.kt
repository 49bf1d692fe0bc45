/*
 * Holds a member's alarm settings per category as integer values, each read by Gson from a mala_
 * JSON key.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default of 0, Kotlin generates a no-argument constructor, which
 * Gson calls, so keys absent from the JSON stay 0.
 */
data class AlarmModel(
    @SerializedName("mala_No") var id: Int = 0,
    @SerializedName("mala_memNo") var memId: Int = 0,
    @SerializedName("mala_Follow") var follow: Int = 0,
    @SerializedName("mala_Comment") var comment: Int = 0,
    @SerializedName("mala_Review") var review: Int = 0,
    @SerializedName("mala_Pointuse") var pointUse: Int = 0,
    @SerializedName("mala_Event") var event: Int = 0,
    @SerializedName("mala_Be_contents") var beContents: Int = 0, // 다른사람이 구독한 컨텐츠 알람
    @SerializedName("mala_Inq_reply") var inqReply: Int = 0,
    @SerializedName("mala_App_notice") var appNotice: Int = 0,
    @SerializedName("mala_Recommend") var recommend: Int = 0,
)
