/*
 * Describes one image link tied to a news feed id, read from snake_case JSON keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class FeedImage(
    val id: Int,
    @SerializedName("news_feed_id")
    val newsFeedId: Int,
    @SerializedName("image_link")
    val imageLink: String
)
