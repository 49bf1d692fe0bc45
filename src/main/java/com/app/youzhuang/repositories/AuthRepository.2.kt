package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.User
import com.app.youzhuang.models.Version
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

class AuthRepository(
    private val apiService: ApiService
): Repository {

    fun mypageAlarm(): AlarmModel? {
        val responseDeferred = apiService.mypageAlarm()
        val response = try {
            // execute() runs the call synchronously and blocks the calling thread until the
            // response or a failure.
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        // Non-2xx responses go to handleResponseError before the body is read.
        if (!response.isSuccessful) handleResponseError(response)
        // A successful response with an empty body is reported as NetworkException rather than
        // returning null.
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            // If both error_message and message are null, the !! throws NullPointerException
            // instead of ApiException.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        // loginStatus from the envelope is copied onto the returned User, with an empty string
        // when absent, so callers never read a stale value from the parsed user.
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // The first non-null field in this chain wins, so its order decides what is returned. The
        // cast then assumes that field has the declared type; a different winning type throws
        // ClassCastException here instead of returning null.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as AlarmModel?
    }

    /**
     * it.first is sent as c_name and it.second as value, converted to its decimal string, for
     * example 1 becomes "1".
     */
    fun updateStateAlarm(it: Pair<String, Int>): Any? {
        val requestBody = RequestBodyBuilder()
            .put("c_name", it.first)
            .put("value", it.second.toString())
            .build()
        // The response is read through the same error checks and return chain as the other calls.
        val responseDeferred = apiService.updateStateAlarm(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // Returns whichever field is non-null first, uncast, so callers must check the runtime
        // type themselves.
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    fun checkVersionApp(): Version? {
        val responseDeferred = apiService.checkVersionApp()
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // Same first-non-null chain as the other calls; the result is cast to Version?, so a null
        // from every field yields null rather than an exception.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Version?
    }

    /**
     * Cursor paging, 10 items per request: pass null for the first page, then the last store id
     * already received.
     */
    fun productScrapList(lastStoreID: Int?): LoadMoreResponse<SProduct>? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("limit", 10.toString())
        // last_store_id is omitted entirely for the first page instead of being sent empty.
        if (lastStoreID != null) requestBodyBuilder.put("last_store_id", lastStoreID.toString())
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.productScrapList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<SProduct>?
    }

    /**
     * Page-number paging, 10 items per request. A null searchKey omits the name filter.
     */
    fun myPageFollowList(page: Int, searchKey: String?): NewFollowerListBase? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("page", page.toString())
        // An empty searchKey is still sent as name; only null leaves it out.
        if (searchKey != null) requestBodyBuilder.put("name", searchKey)
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.myPageFollowList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as NewFollowerListBase?
    }

    /**
     * pair.first is the page number and pair.second the user whose follow list is fetched.
     */
    fun otherFollowList(pair: Pair<Int, Int>): NewFollowerListBase? {
        val requestBody = RequestBodyBuilder()
            .put("page", pair.first.toString())
            .put("user_id", pair.second.toString())
            .put("limit", 10.toString())
            .build()
        val responseDeferred = apiService.otherFollowList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && body.user is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && body.userRegister is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as NewFollowerListBase?
    }

    /**
     * Only pair.second is sent. pair.first is echoed back on success, so the caller can tell which
     * entry the follow belonged to.
     */
    fun myPageAddFollow(pair: Pair<Int, Int>): Int? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("f_memNo", pair.second.toString())
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.myPageAddFollow(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" ||
                    body.error_code != "50009" ||
                    response.raw().request().url().toString() == "https://api.skincare-app.example/api/user_login_sms")
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "0") {
            // Status "0" returns the caller's pair.first unchanged. That value is never sent; only
            // pair.second goes out as f_memNo.
            return pair.first
        }
        // Any status other than "0" that got past the error checks ends here and yields null.
        return null
    }
}
