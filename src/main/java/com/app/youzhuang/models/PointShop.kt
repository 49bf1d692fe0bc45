/*
 * Describes one point-shop item that Gson fills from JSON, with each SerializedName key mapping a
 * server field to a Kotlin property.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and fields missing
 * from the JSON keep zero or an empty string.
 */
data class PointShop(@SerializedName("ps_No") var id: Int = 0,
                     @SerializedName("ps_ProductNm") var productName: String = "",
                     @SerializedName("ps_brandNm") var brandName: String = "",
                     @SerializedName("ps_SaveFileNm") var image: String = "",
                     @SerializedName("ps_Category") var category: Int = 0,
                     @SerializedName("ps_brandNo") var brandId: Int = 0,
                     @SerializedName("ps_Start_date") var startDate: String = "",
                     @SerializedName("ps_End_date") var endDate: String = "",
                     @SerializedName("ps_contents") var content: String = "",
                     @SerializedName("ps_FilePath") var filePath: String = "")
