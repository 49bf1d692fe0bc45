/*
 * Models one post with its text, author and file fields, and counters; Serializable lets a whole
 * instance be written to an object stream.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only heart_cnt, comment_cnt, collection_cnt, is_heart and is_store are var; the rest stay fixed
 * after construction.
 */
data class Concern(
    val idx: Int,
    val from_idx: Int,
    val title: String,
    val content: String,
    val files: String?,
    val imagesize: ImageSizes?, 
    val files_old: String,
    val kewords: String,
    val product_idxs: String?,
    val status: String, 
    val mem_Nick: String,
    val mem_SaveFileNm: String,
    val mem_FilePath: String,
    val file: String,
    val file_list: ArrayList<String>?,
    val file_path: String,
    var heart_cnt: String?,
    var comment_cnt: Int,
    var collection_cnt: String?,
    val review_cnt: String?,
    var is_heart: Boolean,
    var is_store: Boolean,
    val save_type: Boolean,
    val created_at: String
) : Serializable
