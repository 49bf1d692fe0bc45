/*
 * Holds one page of topic comments from a paged JSON response; Gson maps current_page to page and
 * data to comments.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * comments is nullable, so callers must handle a missing list.
 */
data class TopicCommentList(
    @SerializedName("current_page")
    var page: Int = 0,              // 현재 페이지
    @SerializedName("data")
    var comments: List<TopicComment>? = null,
    val from: Int,                  // 시작
    val to: Int,                    // 끝
    val last_page: Int,             // 마지막 페이지
    val per_page: Int,
    val total: Int                  // 총 갯수
): Serializable
