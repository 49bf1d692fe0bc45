/*
 * Holds one product record as mutable properties that Gson fills from JSON, where @SerializedName
 * maps the server keys pro_SaveFileNm, image_file and image_path onto imageUrl, fileName and
 * filePath. Java serialization of a product works only if Review and Element are also
 * Serializable.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

/**
 * Only some properties have defaults, so code that calls this constructor directly must pass every
 * other value, including both lists.
 */
data class DProduct(
    var id: Int = 0,
    var product_id: Int = 0,
    var origin_name: String,
    var brand: String = "",
    @SerializedName("pro_SaveFileNm") var imageUrl: String = "",
    var name: String = "",
    var volume: String = "",
    var grade: Float,
    var amount: Int,
    var catehiNo: String,
    @SerializedName("image_file") var fileName: String = "",
    @SerializedName("image_path") var filePath: String = "",
    var price: Int = 0,
    var elements_count: Int,
    var pro_oily_g: Int,
    var pro_oily_b: Int,
    var pro_dry_g: Int,
    var pro_dry_b: Int,
    var pro_sen_g: Int,
    var pro_sen_b: Int,
    var risk_cnt_n: Int,
    var risk_cnt_s: Int,
    var risk_cnt_u: Int,
    var risk_cnt_d: Int,
    var review_all_cnt: Int,
    var store_all_cnt: Int,
    var store_cnt: Int,
    var skill_kangziwaixian: Boolean,
    var skill_gaishanzhouwen: Boolean,
    var skill_meibaixiaoguo: Boolean,
    var is_store: Boolean,
    val reviews: ArrayList<Review>,
    val list: ArrayList<Element>,
) : Serializable {}
