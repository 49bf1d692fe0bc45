/*
 * Describes one article comment with its author's fields, counters and the member it replies to,
 * as a Serializable data class.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class ArticleComment(
    val article_idx: Int,
    val comment_idx: Int = 0,
    val mem_SaveFileNm: String,
    val mem_FilePath: String,
    val mem_Nick: String,
    val mem_No: Int,
    var thumbs_up_cnt: Int,
    var art_thumbs_up_cnt: Int,
    var add_time: String,
    var subcomment_count: Int?,
    var is_thumbs_up: Int,
    var comments: List<ArticleComment>? = null,
    val save_type: Boolean = false,
    var last_comment_idx: Int = 1,
    val mem_skin_type: String,
    val reply_mem_No: Int,
    val reply_mem_Nick: String,
    val reply_mem_Sex: String,
    val reply_mem_SaveFileNm: String,
    val reply_mem_FilePath: String,
    val content: String,
    val to_content: String
):Serializable
