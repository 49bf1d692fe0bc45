/*
 * Wraps the follow totals together with the nested paged follower and following lists.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * The three counts arrive as separate keys, and nothing here checks them against each other.
 */
data class NewFollowerListBase(
    @SerializedName("total_follow")
    var totalFollow: Int = 0,
    @SerializedName("total_following")
    var totalFollowing: Int = 0,
    @SerializedName("total_follower")
    var totalFollower: Int = 0,
    @SerializedName("follow_list")
    var response: NewFollowerList? = null
)
