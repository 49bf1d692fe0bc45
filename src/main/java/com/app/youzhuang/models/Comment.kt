/*
 * Holds one comment: author fields, text, counts, an optional nested list of replies of the same
 * type, and to_ fields describing another member and content it refers to.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only heart_cnt, comment_cnt, is_heart, comments and page are var, so just these can change after
 * construction; Serializable lets the whole nested tree be serialized.
 */
class Comment(
    val id : Int,
    val mem_No : Int,
    val mem_SaveFileNm : String,
    val mem_FilePath : String,
    val mem_Nick : String,
    val content : String,
    val created_at : String,
    var heart_cnt : Int,
    var comment_cnt : Int = 0,
    var is_heart : Int,
    var comments : List<Comment>? = null,
    val is_author : Boolean = false,
    val comment_idx : Int = 0,
    val community_idx : Int,
    val article_idx : Int,
    val save_type : Boolean = false,
    var page : Int = 0,
    val from_idx : Int = 0,
    val is_to : Int,
    val to_idx : Int,
    val to_mem_Nick : String,
    val to_mem_Sex : String,
    val to_mem_SaveFileNm : String,
    val to_mem_FilePath : String,
    val to_content : String
) : Serializable
