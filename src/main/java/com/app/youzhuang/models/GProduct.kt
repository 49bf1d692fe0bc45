/*
 * Product record holding points, stock and online status as strings, a float grade and images.
 */
package com.app.youzhuang.models

data class GProduct(
    val id:Int,
    val name:String,
    val points:String,
    val stock:String,
    val is_online:String,
    val grade:Float,
    val image_path:String,
    val image_file:String,
    val image_detail_file:String,
    var rule:String,
    var fz:String
)
