/*
 * Serializable category whose id, oneDep and name come from cateone_ JSON keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RankCategory(
    @SerializedName("cateone_No") var id: String = "",
    @SerializedName("cateone_Onedep") var oneDep:String = "",
    var type:Int = 0,
    @SerializedName("cateone_Name") var name: String = ""
): Serializable {
}
