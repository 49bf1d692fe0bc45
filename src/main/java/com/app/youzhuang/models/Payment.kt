/*
 * Models one stored payment method of a user, mapped from snake_case JSON keys by Gson.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Account, name and routing number are nullable, so a payment method may lack any of them.
 */
data class Payment(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("payment_type") val paymentType: Int,
    val account: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("routing_number")val routingNumber: String?,
    @SerializedName("is_default")val isDefault: Boolean
)
