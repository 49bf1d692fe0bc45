/*
 * Holds one goods entry from JSON parsed by Gson; id, name and image_path must be supplied, while
 * every other property falls back to an empty string or zero.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads the JSON key points_price into old_points; the other properties use their own names
 * as keys.
 */
data class Good
(
    val id: String,
    var type:Int = 0,
    var activityId:String="",
    val name: String,
    val image_path: String,
    val image:String="",
    val image_file:String="",
    val points: String="",
    @SerializedName("points_price")
    val old_points: String="",
    val gold:String="",
    val stock:Int=0,
    val image_detail: String="",
    val image_detail_file: String="",
    val is_new:Int=0

): Serializable
