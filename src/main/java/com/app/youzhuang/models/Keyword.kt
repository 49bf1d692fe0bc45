/*
 * Models a keyword entry that Gson fills from JSON, with id and name read from key_No and
 * key_Name. The companion supplies a fixed list of labels that needs no server data.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Keyword(
        @SerializedName("key_No") var id: Int = 0,
        @SerializedName("key_Name") var name: String = "",
        var keyword: String = "",
        var cnt: Int = 0,
        var history: String? = null,
        @SerializedName("keywords") var keywords: List<String>? = null
) {
    companion object {
        /**
         * Builds a new list on each call, returned as read-only List.
         */
        fun mocks(): List<String> {
            return mutableListOf(
                    "无",
                    "补水保湿",
                    "去角质",
                    "去角质",
                    "去黑头",
                    "抗痘消炎",
                    "抗皱紧致",
                    "淡斑祛斑"
            )
        }
    }
}
