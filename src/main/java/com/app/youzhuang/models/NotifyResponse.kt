/*
 * Wraps two notification lists, read by Gson from the "official" and "letter" keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class NotifyResponse(@SerializedName("official") var publicList: List<Notify>,@SerializedName("letter") var letterList: List<Notify>)
