/*
 * Store product listing. The review count, heart count and is_store can change, while the identity
 * fields stay fixed.
 */
package com.app.youzhuang.models

data class SProduct(
    val store_id:Int,
    val id:Int,
    val name:String,
    val brand:String,
    val grade:Float,
    var review_cnt:Int,
    var heart_cnt:Int,
    val img_path:String,
    val img_file:String,
    var is_store:Int
)
