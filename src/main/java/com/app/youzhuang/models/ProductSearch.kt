/*
 * Pairs a LoadMoreResponse of Product with the Category list read from keyword_cate_list.
 */
package com.app.youzhuang.models

import com.app.youzhuang.app.network.LoadMoreResponse
import com.google.gson.annotations.SerializedName

class ProductSearch {
    var list: LoadMoreResponse<Product>? = null
    @SerializedName("keyword_cate_list")
    var keywordCateList: ArrayList<Category> = ArrayList()
}
