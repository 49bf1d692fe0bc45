/*
 * Pairs an original and a thumbnail image URL, which Gson reads from origin_url and thumbnail_url,
 * and implements Serializable.
 */
package com.app.youzhuang.models

import com.app.youzhuang.extensions.duplicate
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Media(
        @SerializedName("origin_url") var urlOrigin: String = "",
        @SerializedName("thumbnail_url") var urlThumbnail: String = ""
) : Serializable {
    companion object {
        fun mocks(): List<Media> {
            // Builds one Media with the same URL in both fields and passes it to duplicate(3).
            return Media("https://i.ibb.co/zmBHfMG/photo-filter-introduce.png", "https://i.ibb.co/zmBHfMG/photo-filter-introduce.png").duplicate(3)
        }
    }
}
