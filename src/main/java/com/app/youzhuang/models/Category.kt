/*
 * Category record parsed by Gson; each annotated field takes its value from the named JSON key,
 * while searchText and isHistory match by their own names.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so keys missing from the JSON keep these values, and categories
 * stays null when absent.
 */
data class Category(
    @SerializedName("cateone_No")
    var cateoneNo: Int = 0,
    @SerializedName("pro_catehiNo")
    var proCatehiNo: String = "",
    @SerializedName("cateone_Onedep")
    var cateoneOnedep: String = "",
    @SerializedName("cateone_Name")
    var cateoneName: String = "",
    @SerializedName("category")
    var categories: List<String>? = null,
    var searchText: String = "",
    var isHistory: Boolean = true
) : Serializable
