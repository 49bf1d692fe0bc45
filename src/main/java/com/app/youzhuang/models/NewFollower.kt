/*
 * Holds one follow relationship as Gson reads it from JSON, combining mapped key names with fields
 * inherited from UserDetailModel.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * status defaults to 1. The three unannotated fields are matched by their own property names.
 */
data class NewFollower(
    @SerializedName("foll_No")
    var followID: Int = 0,
    @SerializedName("foll_FwerNo")
    var followerId: Int = 0,
    @SerializedName("foll_FingNo")
    var followingId: Int = 0,
    @SerializedName("status_value")
    var status: Int = 1,
    @SerializedName("is_follow")
    var isFollow: Boolean = false,
    var exists: Boolean = false,
    var community_num : Int = 0,
    var FingNo_num : Int = 0
): UserDetailModel()
