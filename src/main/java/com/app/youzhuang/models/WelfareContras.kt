/*
 * Gson model holding a shop title plus price and coupon-link strings.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * JSON key shop_title fills shopName; other fields use their own names.
 */
data class WelfareContras(@SerializedName("shop_title") var shopName : String,
                          var zk_final_price: String, var reserve_price : String, var coupon_share_url : String) : Serializable {

}
