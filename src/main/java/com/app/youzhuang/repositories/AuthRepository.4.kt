package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder

import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.utils.Utils

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

class AuthRepository(private val apiService: ApiService, private val context: Context) :
    Repository {

    /**
     * The triple holds status, channel_id and an optional phone; phone is added to the body only
     * when it is not null.
     */
    fun saveUserChannel(triple: Triple<String, String, String?>): String? {
        val loginBody =
            RequestBodyBuilder().put("status", triple.first)
                .put("uuid", Utils.getDeviceID(context))
                .put("channel_id", triple.second)
        triple.third?.let {
            loginBody.put(
                "phone",
                it
            )
        }
        val call = apiService.saveUserChannel(loginBody.build())
        val data = try {
            // A socket timeout is mapped to TimeoutException, and every other failure, including
            // the TimeoutException's siblings, is wrapped in LocalIOException, so callers can tell
            // a slow server from other local failures.
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        // Non-2xx responses are handed to handleResponseError before the body is read; a 2xx
        // response with an empty body is treated as a network error.
        if (!data.isSuccessful) data.handleResponseError()
        val responseBody = data.body() ?: throw NetworkException("Body null")

        // Status "1" (with the listed error code exceptions) or "fail" means the call failed
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || data.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            // The message falls back to message when error_message is null; if both are null the
            // !! throws a NullPointerException instead of ApiException.
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            // Status "210" is checked only after the failure branch, so a "210" response is
            // reported as NotBindPhoneException rather than ApiException.
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            // Both user and userRegister get loginStatus copied from the envelope before the
            // payload is picked, so a caller reading either object sees the login status; a null
            // loginStatus becomes "" rather than null.
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            // The payload is picked from the first non-null field in this fixed order; the result
            // is discarded here, so this call only matters for its checks and the loginStatus side
            // effect.
            responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // Returns the status that was sent, not anything from the response, so a caller gets back
        // its own input once the server accepts it.
        return triple.first
    }

    fun cancelAccount(reason: String): Any? {
        val call = apiService.cancelAccount(
            RequestBodyBuilder()
                .put("logoff_reason", reason)
                .build()
        )
        val cancelAccount = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!cancelAccount.isSuccessful) cancelAccount.handleResponseError()
        val responseBody = cancelAccount.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || cancelAccount.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            // Whichever field comes first in this order is returned as-is with no type check, so
            // the caller must know which field this endpoint fills.
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2
    }

    fun getBlockUser(): UserBlock? {
        val call = apiService.getBlockUser()
        val getBlockUser = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!getBlockUser.isSuccessful) getBlockUser.handleResponseError()
        val responseBody = getBlockUser.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || getBlockUser.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // The unchecked cast throws ClassCastException if the first non-null field is not a
        // UserBlock, for example when the server fills user or error_code instead of data.
        return user2 as UserBlock?
    }

    /**
     * Sends only the second element as user_idx; the first element is never sent and is handed
     * back on success, so a caller can pass an index or id of its own to identify which row was
     * unblocked.
     */
    fun removeBlockUser(pair: Pair<Int, Int>): Int? {
        val call = apiService.removeBlockUser(
            RequestBodyBuilder()
                .put("user_idx", pair.second.toString())
                .build()
        )
        val removeBlockUser = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!removeBlockUser.isSuccessful) removeBlockUser.handleResponseError()
        val responseBody = removeBlockUser.body() ?: throw NetworkException("Body null")

        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || removeBlockUser.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            // Only status "0" maps to a result; any other status that passed the checks above
            // yields null, so callers must treat null as "not removed" rather than as an error.
            return if (responseBody.status == "0") pair.first else null
        }
    }

    fun getActivityList(): EventData? {
        val call = apiService.getActivityList()
        val getActivity = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!getActivity.isSuccessful) getActivity.handleResponseError()
        val responseBody = getActivity.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || getActivity.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // Same cast rule as above: the first non-null field must be EventData or null, otherwise
        // this throws ClassCastException.
        return user2 as EventData?
    }

    fun getShowcase(
        user_idx: Int,
        pro_catehiNo: String?,
        limit: Int,
        offset: Int?
    ): ShowCaseList? {
        val body = RequestBodyBuilder()
        // A user_idx of 0 means no user, so the key is left out instead of sending "0".
        if (user_idx != 0) body.put("user_idx", user_idx.toString())
        pro_catehiNo?.let { body.put("pro_catehiNo", it) }
        body.put("limit", limit.toString())
        // An offset that is null, zero or negative is not sent, so the first page is requested
        // without an offset key; limit is always sent.
        if (offset != null && offset > 0) body.put("offset", offset.toString())

        val call = apiService.getShowcase(
            body.build()
        )
        val getShowcase = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!getShowcase.isSuccessful) getShowcase.handleResponseError()
        val responseBody = getShowcase.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || getShowcase.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // The first non-null field must be a ShowCaseList or null, otherwise this cast throws
        // ClassCastException.
        return user2 as ShowCaseList?
    }

    fun getShowcaseBg(): List<ShowCaseBg>? {
        val call = apiService.getShowcaseBg()
        val getshowcasebg = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!getshowcasebg.isSuccessful) getshowcasebg.handleResponseError()
        val responseBody = getshowcasebg.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                    || getshowcasebg.raw().request().url().toString() == "https://api.beauty-service.example/api/user_login_sms")
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else if (responseBody.status == "210") {
            throw NotBindPhoneException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            responseBody.user?.let {
                if (it is User) it.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                if (it is User) it.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // The element type is erased at runtime, so this cast only fails if the payload is not a
        // List at all; a wrong element type surfaces later, when an item is read as ShowCaseBg.
        return user2 as List<ShowCaseBg>?
    }

}
