/*
 * Serializable set of Review comments from review_memo, with review_id, last_review_memo_id and
 * total.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReviewCommentList(
    var review_id: Int = 0,
    val last_review_memo_id: Int,
    @SerializedName("review_memo")
    var comments: List<Review>? = null,
    val total: Int
):Serializable
