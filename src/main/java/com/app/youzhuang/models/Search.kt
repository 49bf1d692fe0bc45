/*
 * Search summary with result counts for each kind, matched keywords, categories and recent
 * searches, mapped from JSON by Gson.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * keywordList binds to the key spelled keword.
 */
data class Search(
    @SerializedName("product_count")
    var productCount:Int,
    @SerializedName("review_count")
    var reviewCount:Int,
    @SerializedName("element_count")
    var elementCount:Int,
    @SerializedName("keword")
    var keywordList:List<Keyword>,
    @SerializedName("category")
    var categoryList:ArrayList<Category> = ArrayList(),
    @SerializedName("lately_list")
    var latelyList:String = ""
)
