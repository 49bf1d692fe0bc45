/*
 * Holds one page of a paginated list from the server. Page counters and page URLs place this page
 * within the whole list, and the items arrive in whichever list field matches the reply's key.
 */
package com.app.youzhuang.app.network

import com.google.gson.annotations.SerializedName

class LoadMoreResponse<T> {
    @SerializedName("current_page")
    var currentPage = 0

    @SerializedName("last_page")
    var lastPage = 0
    var total = 0

    @SerializedName("per_page")
    var perPage = 0
    var from = 0
    var to = 0
    var last_comment_idx=0

    @SerializedName("first_page_url")
    var firstPageUrl: String =""

    @SerializedName("last_page_url")
    var lastPageUrl: String=""

    @SerializedName("next_page_url")
    var nextPageUrl: String=""

    @SerializedName("prev_page_url")
    var prevPageUrl: String=""

    var path: String=""
    /**
     * Each list starts as null, so if the reply omits its key the list stays null rather than
     * empty.
     */
    var data: List<T>? = null
    var product_list: List<T>? = null
    var community: List<T>? = null
    var like: List<T>? = null
    var list: List<T>? = null
    var alarm: List<T>? = null
    var count =0
    var last_store_id: Int? =0
}
