/*
 * Maps a Gson payload keyed "01", "11" and "10" to three nullable Product slots.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class SortModel {
    @SerializedName("01")
    var one: Product? = null

    @SerializedName("11")
    var eleven: Product? = null

    @SerializedName("10")
    var ten: Product? = null
}
