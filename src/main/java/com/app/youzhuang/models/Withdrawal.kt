/*
 * Read-only withdrawal record built by Gson, with snake_case JSON keys mapped to camelCase fields
 * through SerializedName.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other models here, it is not Serializable, and its timestamps stay raw strings.
 */
class Withdrawal(val id: Int, @SerializedName("user_id") val userId:Int, @SerializedName("content_creator_id") val contentCreatorId:Int, @SerializedName("transaction_id") val transactionId:String,
                 val description:String, val amount: Double, @SerializedName("created_at") val createdAt:String, @SerializedName("updated_at") val updatedAt:String) {
}
