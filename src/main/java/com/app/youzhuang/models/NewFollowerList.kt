/*
 * Groups a user's followers and followings as two separately paged lists.
 */
package com.app.youzhuang.models

import com.app.youzhuang.app.network.LoadMoreResponse
import com.google.gson.annotations.SerializedName

/**
 * Either list stays null when its key is missing from the JSON.
 */
data class NewFollowerList(
    @SerializedName("my_Followers")
    var myFollowers: LoadMoreResponse<NewFollower>? = null,
    @SerializedName("my_Following")
    var myFollowing: LoadMoreResponse<NewFollower>? = null
)
