/*
 * Holds one community post as a single Serializable value: its text, attached file names and image
 * sizes, author profile fields, counters stored as strings, and the is_heart and is_store flags.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * The counters and flags are var, and a data class builds equals and hashCode from every
 * constructor field, so changing heart_cnt or is_heart changes an instance's equality and hash.
 * The "0" defaults come before parameters without defaults, so a caller can only skip them by
 * using named arguments. Java serialization throws NotSerializableException if the objects held in
 * imagesizes or topics are not serializable.
 */
data class Community(val idx: Int,
                     val community_idx: Int,
                     val mem_No: Int,
                     val title: String,
                     val content: String,
                     val files: ArrayList<String>?,
                     val imagesizes: ArrayList<ImageSizes>?,
                     val file: String?,
                     val topics: Any?,
                     val files_old: String,
                     val kewords: String,
                     val product_idxs: ArrayList<String>?,
                     val status: String,
                     val mem_Nick: String,
                     val mem_SaveFileNm: String,
                     val mem_FilePath: String,
                     val file_path: String,
                     var heart_cnt: String = "0",
                     var comment_cnt: String = "0",
                     var collection_cnt: String = "0",
                     val review_cnt: String?,
                     var is_heart: Boolean,
                     var is_store: Boolean,
                     val save_type: Boolean,
                     val created_at: String,
                     var hit_cnt: String?,
                     val mem_headimg_path: String,
                     val mem_headimg_file: String,
                     val mem_nick: String,
                     val mem_id: Int) : Serializable
