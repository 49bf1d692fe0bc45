package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.User
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.Call
import retrofit2.Response

/**
 * Each method makes a blocking Retrofit call with execute(), so none of them may run on the main
 * thread.
 */
class CommunityRepository(
        private val apiService: ApiService
) : Repository {

    /**
     * 구독자 목록
     *
     * @param [page]    페이지
     *
     * @return [LoadMoreResponse]
     */
    fun followMemberList(
            page: Int
    ): LoadMoreResponse<Follower>? {
        // Declared outside the try so that the return expression after the catch can read the
        // parsed body.
        var response: ApiResponse<LoadMoreResponse<Follower>>? = null
        try {
            // The page size is fixed at 10. Both values are sent as strings built by template
            // interpolation.
            val call = apiService.followMemberList(RequestBodyBuilder()
                    .put("page", "$page")
                    .put("limit", "10")
                    .build()
            )
            // A socket timeout is mapped to TimeoutException. Every other failure during execute
            // is wrapped as LocalIOException. These are distinct types for the outer catch and its
            // callers.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                // The original SocketTimeoutException is not attached, so its stack trace is lost
                // here.
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                // Non-2xx replies are passed to handleResponseError. Parsing of the body continues
                // after this call only if that handler returns.
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                // The message falls back from error_message to message. If both are null, a
                // NullPointerException is thrown instead of the ApiException.
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                // Status "210" becomes NotBindPhoneException, so callers can tell it apart from a
                // general ApiException. Both messages being null also ends in a
                // NullPointerException.
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // loginStatus becomes "" when the reply carries none, so a returned User never keeps a
            // null status from this path. This step mutates the object that may also be returned
            // below.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            // Every Throwable, including the exceptions thrown above and NullPointerException,
            // goes through rethrow. The result of rethrow is what reaches the caller.
            throw rethrow(ex)
        }

        // The first non-null field wins, in this order: data, user, successValue, paginator,
        // error_code, success, userRegister, response. The cast then assumes the winner is a
        // LoadMoreResponse; if another field (for example an error_code string) comes first, the
        // cast throws ClassCastException.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as LoadMoreResponse<Follower>?
    }

    /**
     * 구독하기
     *
     * @param [idx]   팔로우 번호
     */
    fun followSave(idx: Int): Any? {
        // Declared outside the try so that the return after the catch can use it.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.followSave(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            // The same error mapping as followMemberList: a socket timeout becomes
            // TimeoutException, and anything else becomes LocalIOException.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // Copies loginStatus onto userRegister, with "" when it is absent.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            // Any failure above is passed through rethrow before it reaches the caller.
            throw rethrow(ex)
        }

        // There is no cast here, so the caller gets whichever field is non-null first, in the same
        // order as the other methods, or null if every field is null.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response)
    }

    /**
     * 구독확인
     *
     * @param [idx]   팔로우 번호
     *
     * @return [Follower]
     */
    fun followCheck(idx: Int): Follower? {
        // Declared outside the try so that the cast in the return can read it.
        var response: ApiResponse<Follower>? = null
        try {
            val call = apiService.followCheck(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            // A timeout becomes TimeoutException, and other call failures become LocalIOException.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // Copies loginStatus onto userRegister, with "" when it is absent.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        // The same fallback order as followMemberList applies. Any winning field that is not a
        // Follower makes this cast throw ClassCastException.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as Follower?
    }

    /**
     * 구독취소하기
     *
     * @param [idx]   팔로우 번호
     */
    fun followRemove(idx: Int): Any? {
        // Declared outside the try so that the return after the catch can use it.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.followRemove(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            // A timeout becomes TimeoutException, and other call failures become LocalIOException.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // Copies loginStatus onto userRegister, with "" when it is absent.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        // The same uncast fallback as followSave applies, so the type of the result depends on
        // which field the server filled.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response)
    }

    /**
     * 1:1 커뮤니티 디테일 보기
     *
     * @param [idx]     커뮤니티 고유번호
     * @return [Community]
     */
    fun communityDetail(
            idx: Int
    ): Community? {
        // Declared outside the try so that the cast in the return can read it.
        var response: ApiResponse<Community>? = null
        try {
            // The key is community_idx here, while the follow calls send to_idx.
            val call = apiService.communityDetail(RequestBodyBuilder()
                    .put("community_idx", "$idx")
                    .build()
            )
            // A timeout becomes TimeoutException, and other call failures become LocalIOException.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // Copies loginStatus onto userRegister, with "" when it is absent.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        // The same fallback order applies. Any winning field that is not a Community makes this
        // cast throw ClassCastException.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as Community?
    }

    /**
     * 커뮤니티 공유했을때
     *
     * @param [community_idx]   커뮤니티 번호
     */
    fun communityDetailShare(community_idx: Int): Any? {
        // Declared outside the try so that the return after the catch can use it.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.communityDetailShare(RequestBodyBuilder()
                    .put("community_idx", "$community_idx")
                    .build()
            )
            // A timeout becomes TimeoutException, and other call failures become LocalIOException.
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                execute.handleResponseError()
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" || response?.error_code != "50009" || execute.raw().request().url().toString() == "https://api.shop.example/api/user_login_sms") ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && response?.user is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            // Copies loginStatus onto userRegister, with "" when it is absent.
            if (response?.userRegister != null && response?.userRegister is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""


        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        // The same uncast fallback applies. A reply with none of these fields returns null rather
        // than failing.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response)
    }
}
