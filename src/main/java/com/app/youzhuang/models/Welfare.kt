/*
 * Holds one product entry with names, image paths, prices and a share link, and implements Java
 * Serializable.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only pro_No and small_images have defaults; every other field must be given, and prices are kept
 * as strings.
 */
data class Welfare(
    var pro_No:Int=0,
    var pro_ProductNm:String,
    var pro_BrandNm:String,
    var pro_SaveFileNm:String,
    var pro_FilePath:String,
    var re_Goods: String,
    var mem_SaveFileNm : String,
    var mem_FilePath : String,
    var zk_final_price : String,
    var reserve_price:String,
    var coupon_share_url:String,
    var small_images:ArrayList<String>?=null
) :Serializable
