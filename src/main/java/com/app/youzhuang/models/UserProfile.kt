/*
 * Groups a member's profile payload: three User references under member_info, info and member,
 * plus the skin trouble list, activity counters, ranking entries, and image file and path pairs.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * Each of these three User references defaults to null, so callers must handle null for each
     * one.
     */
    @SerializedName("member_info")
    var userInfo: User? = null
    @SerializedName("info")
    var info: User? = null
    @SerializedName("member")
    var member: User? = null
    @SerializedName("skin")
    var skinTroubleList: ArrayList<SkinTrouble> = ArrayList()
    @SerializedName("analysis_count")
    var analysisCount: Int = 0
    @SerializedName("follower")
    var followerCount: Int = 0
    @SerializedName("following")
    var followingCount: Int = 0
    /**
     * review and reviewCount are filled from separate JSON keys, review and review_count.
     */
    var review: Int = 0
    var hit_heart: Int = 0
    @SerializedName("event_call_count")
    var eventCallCount: Int = 0
    @SerializedName("product_scrap_count")
    var productScrapCount: Int = 0
    @SerializedName("review_count")
    var reviewCount: Int = 0
    @SerializedName("news_re_count")
    var newsReCount: Int = 0
    @SerializedName("news_cr_count")
    var newsCrCount: Int = 0
    @SerializedName("review_scrap_count")
    var reviewScrapCount: Int = 0
    @SerializedName("my_event_count")
    var myEventCount: Int = 0
    var hit_cnt: Int = 0

    /**
     * Unlike skinTroubleList, which starts as an empty ArrayList, ranking is nullable and has no
     * default list.
     */
    var ranking: List<Ranking>? = null

    var name: String = ""
    var differ: String = ""
    var iden_file: String = ""
    var iden_imgpath: String = ""
    var rank_file: String = ""
    var rank_imgpath: String = ""
    var frame_file: String = ""
    var frame_imgpath: String = ""

}
