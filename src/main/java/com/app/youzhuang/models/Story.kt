/*
 * Describes one story record that Gson reads from snake_case JSON keys, and that can be passed
 * between Android components as Parcelable or Serializable.
 */
package com.app.youzhuang.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Story(
    val id: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    val start: String,
    val end: String,
    @SerializedName("is_active")
    val isActive: Boolean = false,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("image_link")
    val imageLink: String?,
    @SerializedName("video_link")
    val videoLink: String?
) : Serializable, Parcelable
