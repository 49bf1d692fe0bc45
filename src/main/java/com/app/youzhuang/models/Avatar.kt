/*
 * Holds one avatar record read by Gson, mapping snake_case JSON keys to camelCase properties;
 * Serializable permits standard Java serialization.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Avatar (
     val id: Int,
    @SerializedName("user_id") val userId: String,
    val avatar: String,
    @SerializedName("created_at") val createdAt: String,
    @SerializedName("updated_at") val updatedAt: String,
    @SerializedName("avatar_link") val avatarLink: String
) : Serializable
