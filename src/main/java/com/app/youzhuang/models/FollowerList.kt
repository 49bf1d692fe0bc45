/*
 * Holds two paged Follower lists parsed by Gson; each stays null when its JSON key is missing.
 */
package com.app.youzhuang.models

import com.app.youzhuang.app.network.LoadMoreResponse
import com.google.gson.annotations.SerializedName

data class FollowerList (

    @SerializedName("my_Followers")
    var myFollowers: LoadMoreResponse<Follower>? = null,

    @SerializedName("my_Following")
    var myFollowing: LoadMoreResponse<Follower>? = null)
