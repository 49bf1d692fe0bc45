package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "integral" fills tips, and "ImgPath" and "SaveFileNm" fill imgPath and saveFileNm;
 * every other field takes its own name as the key. Defaults apply when a key is missing.
 */
data class EarnPoint(
    var name: String = "",
    var title: String = "",
    @SerializedName("integral")
    var tips: String = "",
    var num: String = "",
    var completion_times: String = "",
    var product_title: String = "",
    var target: Int = 0,
    var status: Int = 0,
    var is_today: Int = 0,
    var resourceId: Int = 0,
    var url: String = "",
    var action: String = "",
    @SerializedName("ImgPath") var imgPath: String = "",
    @SerializedName("SaveFileNm") var saveFileNm: String = "",
    var Copywriting: String = "",
)
