/*
 * Describes one order record, mapping several JSON keys onto differently named properties through
 * Gson annotations.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Points and count are kept as strings, while status and freight are integers, with freight
 * defaulting to zero.
 */
data class Order(
    val id: String,
    val order_id: String,
    val status: Int,
    @SerializedName("day") val stateTips: String,
    val product: String,
    val image_path: String,
    val image_file: String,
    val points: String,
    val created_at: String,
    @SerializedName("amount") val count: String,
    val freight: Int=0,
    @SerializedName("addressee") val name: String,
    val addressee_mobile: String,
    val address: String

)
