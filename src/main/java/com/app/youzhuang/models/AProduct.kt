/*
 * Serializable base for product records read by Gson, mapping the server's pro_ JSON keys onto
 * readable properties so that subclasses share one field set.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class AProduct(
    @SerializedName("pro_No") var productId: Int = 0,
    @SerializedName("pro_BrandNo") var brandId: Int = 0,
    @SerializedName("pro_BrandNm") var brandName: String = "",
    @SerializedName("pro_SaveFileNm") var imageUrl: String = "",
    @SerializedName("pro_ProductNm") var productName: String =  "",
    @SerializedName("pro_UploadFileNm") var fileName: String = "",
    @SerializedName("pro_FilePath") var filePath: String = "",
    @SerializedName("pro_SkinpuNm") var skinTrouble: String? =  "",
    @SerializedName("pro_ReviewCnt") var numberReview: Int = 0,
    @SerializedName("pro_ScrapCnt") var numberFavorite: Int = 0,
    @SerializedName("pro_AvgGrade") var rating: Float = 0f,
    @SerializedName("pro_AvgGradeCnt") var ratingCount: Int = 0,
    @SerializedName("pro_Volume_unit") var volumeUnit: String =  "",
    @SerializedName("pro_Price") var price: Int = 0,
    @SerializedName("heart_cnt") var heartCnt: Int = 0,
    var is_store: Int = 0,
    var type: String = "",
    var source: String = "",
    var tag: String = "",
    var commentType: Int = 0,
    var used: Int = 0

) : Serializable
