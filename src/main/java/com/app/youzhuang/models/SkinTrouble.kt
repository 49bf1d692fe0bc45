/*
 * Gson reads the JSON keys key_No and key_Name into id and name.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class SkinTrouble(
    @SerializedName("key_No") var id : Int = 0,
    @SerializedName("key_Name") var name : String = ""
) {
}
