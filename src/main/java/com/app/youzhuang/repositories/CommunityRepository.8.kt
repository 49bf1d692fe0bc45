package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.CircleRankingResponse
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.User
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * Each public call runs the same sequence: build the request, run it synchronously, map transport
 * failures, validate the envelope, then pull a payload from the first non-null envelope field.
 */
class CommunityRepository constructor(private val apiService: ApiService) : Repository {

    // 屏蔽社区
    fun blockCommunity(community_idx: Int): Any? {
        val apiCall = apiService.blockCommunity(
            RequestBodyBuilder()
                .put("community_idx", community_idx.toString())
                .build()
        )
        val response: Response<ApiResponse<Any?>>
        try {
            // Retrofit's execute() blocks the calling thread until the response arrives, so these
            // methods must not be called on the main thread.
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            // A socket timeout is rethrown as TimeoutException so callers can tell a slow network
            // apart from other failures. This catch must stay above the Throwable catch, or it
            // would never be reached.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Any other failure during the call, including an IOException, reaches callers wrapped
            // in LocalIOException.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        // A successful HTTP status with an empty body is still treated as an error, so the code
        // below can assume the envelope is non-null.
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        // Status "210" gets its own exception type, so callers can route the user to phone binding
        // instead of showing a generic error.
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        // The envelope carries loginStatus beside the user object. It is copied onto the User so
        // callers holding only the User can read it. A missing value becomes "" rather than null.
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // The first non-null field wins, in this order. If the body has both data and user, only
        // data is returned. If every field is null, the result is null.
        return data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response
    }

    // 屏蔽用户
    fun blockUser(user_idx: Int): Any? {
        val apiCall = apiService.blockUser(
            RequestBodyBuilder()
                .put("user_idx", user_idx.toString())
                .build()
        )
        val response: Response<ApiResponse<Any?>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        return data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response
    }

    // 达人列表
    fun talentList(offset: String?): CircleRankingResponse? {
        // Pages are fixed at 10 items. A null offset omits the key, which requests the first page.
        val requestBody = RequestBodyBuilder().apply {
            put("limit", 10.toString())
            if (offset != null) {
                put("offset", offset)
            }
        }.build()
        val apiCall = apiService.talentList(requestBody)
        val response: Response<ApiResponse<CircleRankingResponse>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // The cast to CircleRankingResponse is checked at runtime. If the fallback chain yields a
        // different field, such as error_code as a String, this throws ClassCastException.
        return (data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response) as CircleRankingResponse?
    }

    // 圈子搜索 列表
    fun searchCommunityList(searchs: String, offset: String?): List<Community>? {
        // This endpoint takes a JSON body rather than the form-style body built by
        // RequestBodyBuilder. Values are strings, except searchs, which is a JSON array.
        val requestBodyMap = hashMapOf<String, Any>()
        // "1" marks a community search. The article and user searches send "2" and "3" with the
        // same body shape.
        requestBodyMap["type"] = "1"
        requestBodyMap["limit"] = 10.toString()
        if (offset != null) {
            requestBodyMap["offset"] = offset
        }
        // An empty search string leaves out the searchs key entirely instead of sending [""]. For
        // example, searchs = "tea" with offset "20" sends
        // {"type":"1","limit":"10","offset":"20","searchs":["tea"]}.
        if (searchs.isNotEmpty()) {
            requestBodyMap["searchs"] = arrayListOf(searchs)
        }
        val requestBody = JSONObject(requestBodyMap.toMap()).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiCall = apiService.searchCommunityList(requestBody)
        val response: Response<ApiResponse<List<Community>>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // Generic types are erased, so this cast only checks that the value is a List. The element
        // type is never verified here, and a wrong element type fails later when an item is read
        // as Community.
        return (data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response) as List<Community>?
    }

    // 文章搜索 列表
    fun searchArticleList(searchs: String, offset: String?): List<Article>? {
        val requestBodyMap = hashMapOf<String, Any>()
        requestBodyMap["type"] = "2"
        requestBodyMap["limit"] = 10.toString()
        if (offset != null) {
            requestBodyMap["offset"] = offset
        }
        if (searchs.isNotEmpty()) {
            requestBodyMap["searchs"] = arrayListOf(searchs)
        }
        val requestBody = JSONObject(requestBodyMap.toMap()).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiCall = apiService.searchArticleList(requestBody)
        val response: Response<ApiResponse<List<Article>>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // As with communities, only List is checked at runtime. Elements are first checked as
        // Article when a caller reads them.
        return (data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response) as List<Article>?
    }

    // 用户搜索 个人列表
    fun searchUserList(searchs: String, offset: String?): List<User>? {
        val requestBodyMap = hashMapOf<String, Any>()
        requestBodyMap["type"] = "3"
        requestBodyMap["limit"] = 10.toString()
        if (offset != null) {
            requestBodyMap["offset"] = offset
        }
        if (searchs.isNotEmpty()) {
            requestBodyMap["searchs"] = arrayListOf(searchs)
        }
        val requestBody = JSONObject(requestBodyMap.toMap()).toString()
            .toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        val apiCall = apiService.searchUserList(requestBody)
        val response: Response<ApiResponse<List<User>>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" || data.error_code != "50009" || response.raw().request.url.toString() == "https://api.service.example/api/user_login_sms")) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && data.user is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && data.userRegister is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // Only the List type is checked here. Elements are not confirmed to be User until they are
        // used. A User found inside the list is also not given loginStatus, because that step only
        // touches the top-level user fields.
        return (data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response) as List<User>?
    }
}
