/*
 * Holds one article with its author, cover image, category and counters, and implements
 * Serializable so the whole object can go through Java serialization.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * The thumbs-up and store-up counts may be null, and only the var fields (counts and flags) can
 * change after construction.
 */
data class Article(
    val art_No: Int,
    val article_idx: Int,
    val store_idx: Int,
    val art_title: String,
    val mem_image: String,
    val mem_nick: String,
    val art_updateDt: String,
    val art_contentTxt: String,
    val art_coverImgPath: String,
    val art_coverImgFileName: String,
    val art_category: String,
    var art_thumbs_up_cnt: Int?,
    var art_store_up_cnt: Int?,
    var is_thumbs_up: Int,
    var is_store_up: Int,
    val art_readed_cnt: Int,
    var art_comment_cnt: Int,
    var comment_cnt: Int,
    val save_type: Boolean
) : Serializable
