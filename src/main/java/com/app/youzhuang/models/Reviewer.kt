/*
 * Gson-mapped reviewer record that extends UserDetailModel with review and like counts.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * statusFollow has no SerializedName, so it binds to a JSON key of the same name.
 */
data class Reviewer(
    @SerializedName("sno")
    var reviewerId: Int = 0,
    @SerializedName("re_Goods")
    var content: String = "",
    @SerializedName("review_cnt")
    var numberReview: Int = 0,
    @SerializedName("like_cnt")
    var numberFavorite: Int = 0,
    var statusFollow: Int = 0
) : UserDetailModel()
