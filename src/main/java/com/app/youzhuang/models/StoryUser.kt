/*
 * Describes a user and the stories nested under them, as read from snake_case JSON, and can be
 * passed between components as Parcelable or Serializable.
 */
package com.app.youzhuang.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * isSharing has no serialized name, so Gson matches it by its own name, and unlike the other
 * fields it is mutable and defaults to false.
 */
@Parcelize
data class StoryUser(
    val id: Int = 0,
    @SerializedName("first_name")
    val firstName: String?,
    @SerializedName("last_name")
    val lastName: String?,
    @SerializedName("avatar_url")
    val avatarUrl: String?,
    @SerializedName("stories")
    val stories: List<Story>?,
    var isSharing: Boolean = false
) : Serializable, Parcelable
