/*
 * Gson fills three follow counts, defaulting to zero, plus the nested follower lists, which stay
 * null when absent.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class FollowerListBase (

  @SerializedName("total_follow")
  var totalFollow: Int = 0,

  @SerializedName("total_following")
  var totalFollowing: Int = 0,

  @SerializedName("total_follower")
  var totalFollower: Int = 0,

  @SerializedName("follow_list")
  var response: FollowerList? = null)
