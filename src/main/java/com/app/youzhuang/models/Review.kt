/*
 * Holds one user-written post record, such as a review, comment or article entry, as flat values
 * that Gson fills from JSON by matching each key to a property name. The counters and flags
 * declared with var (likes, hearts, comments, store and collection state) can be updated in place
 * after parsing, while every other field stays fixed.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * The only key that differs from its property name is be_reply_user, which fills to_mem_Nick.
 * Serializable lets the whole record go through Java serialization.
 */
data class Review(
    val id: Int,
    val idx: Int,
    val product_id: Int,
    val comment_idx: Int,
    val article_idx: Int,
    val community_idx: Int,
    val review_id: Int,
    val mem_id: Int,
    val mem_nick:String,
    val user: String,
    val mem_headimg_path: String,
    val mem_headimg_file: String,
    val mem_skin_type: String,
    val create_time: String,
    val created_at: String,
    val content: String,
    val title: String,
    val art_title: String,
    val grade: Float,
    val keywords: ArrayList<String>,
    val img_path: String,
    val img_file: ArrayList<String> ,
    var like_cnt: Int,
    val report_cnt: Int,
    val pro_BrandNm: String,
    val pro_ProductNm: String,
    val product_path: String,
    val product_file: String,
    val art_coverImgPath:String,
    val art_coverImgFileName:String,
    val file: String,
    val file_path: String,
    var is_like: Boolean,
    var is_heart: Boolean,
    var heart_cnt:Int,
    val created_Dt:String,
    var comment_cnt: Int,
    var re_MemoCnt: Int,
    var is_store:Boolean,
    var collection_cnt:Int,
    var is_collection:Int,
    @SerializedName("be_reply_user")val to_mem_Nick: String,
    val to_content:String
):Serializable
