/*
 * Holds one home-recommendation item as read from JSON with Gson, with post and member fields plus
 * product fields in one data class. It is Serializable, so whole items can go through Java
 * serialization.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class HomeRecommend(
    var type: Int = 0,
    var id: Int = 0,
    var title: String = "",
    var imgpath: String = "",
    var imgname: String = "",
    var readed_cnt: Int = 0,
    var comment_cnt: Int = 0,
    var idx: Int = 0,
    var from_idx: Int = 0,
    var mem_No: Int = 0,
    var mem_Nick: String = "",
    var mem_SaveFileNm: String = "",
    var mem_FilePath: String = "",
    var content: String = "",
    var file: ArrayList<String>,
    var file_path: String = "",
    var imagesizes: ArrayList<ImageSizes>,
    var is_heart: Boolean,
    var heart_cnt: Int = 0,
    var is_store: Boolean,
    var store_cnt: Int = 0,
    var is_follow: Boolean,

    // Product fields
    @SerializedName("pro_No")
    var productId: Int = 0,
    @SerializedName("pro_BrandNo")
    var brandId: Int = 0,
    @SerializedName("pro_BrandNm")
    var brandName: String = "",
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String = "",
    @SerializedName("pro_ProductNm")
    var productName: String = "",
    @SerializedName("pro_UploadFileNm")
    var fileName: String = "",
    @SerializedName("pro_FilePath")
    var filePath: String = "",
    @SerializedName("pro_SkinpuNm")
    var skinTrouble: String = "",
    @SerializedName("pro_ReviewCnt")
    var numberReview: Int = 0,
    @SerializedName("pro_ScrapCnt")
    var numberFavorite: Int = 0,
    @SerializedName("pro_AvgGrade")
    var rating: Float = 0f,
    @SerializedName("pro_AvgGradeCnt")
    var ratingCount: Int = 0,
    @SerializedName("pro_Volume_unit")
    var volumeUnit: String = "",
): Serializable
