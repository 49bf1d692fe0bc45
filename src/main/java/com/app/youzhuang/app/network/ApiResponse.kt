/*
 * Models one server reply for Gson: the payload of type T can arrive under any of several keys,
 * each nullable, next to status text and error details.
 */
package com.app.youzhuang.app.network

import com.google.gson.annotations.SerializedName

class ApiResponse<T> (val data:T?=null,
                      val response:T?=null,
                      @SerializedName("status value")
                      val user:T?=null,
                      @SerializedName("state")
                      val loginStatus:String?,
                      @SerializedName("success value")
                      val userRegister:T?=null,
                      @SerializedName("success_value")
                      val successValue:T?=null,
                      @SerializedName("paginator")
                      val paginator : T?=null,
                      val status:String,
                      var message:String?,
                      var error_message: String?,
                      var error_code: String?,
                      var success:T?){
}
