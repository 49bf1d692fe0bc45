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
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.User
import retrofit2.Call
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

class CommunityRepository(private val apiService: ApiService) : Repository {

    /**
     * Loads one page of top-level comments, 10 at most. params.first is the article index and
     * params.second is the index of the last comment already loaded, sent as the cursor for the
     * next page.
     */
    fun articleCommentMainList(params: Pair<Int, Int>): LoadMoreResponse<ArticleComment>? {
        val call: Call<ApiResponse<LoadMoreResponse<ArticleComment>>> = apiService.articleCommentMainList(
            RequestBodyBuilder()
                .put("article_idx", "${params.first}")
                .put("last_comment_idx", "${params.second}")
                .put("limit", 10.toString())
                .build()
        )
        val response = try {
            // execute is synchronous and blocks the calling thread until the response arrives or
            // fails.
            call.execute()
        } catch (t: Throwable) {
            // Every failure from execute is rethrown as one of two types. A socket timeout becomes
            // TimeoutException, and anything else is wrapped in LocalIOException, so callers only
            // need to handle those two.
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        // handleResponseError runs before the body is read, so HTTP error codes never reach the
        // status checks below.
        if (!response.isSuccessful) response.handleResponseError()
        // A successful HTTP response with an empty body is treated as a network failure, not as an
        // empty page.
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            // A body whose status is "1" or "fail" becomes an ApiException carrying error_message,
            // or message when that is null; if both are null, a NullPointerException is thrown
            // instead.
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms") )|| it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            // Status "210" is reported as NotBindPhoneException so callers can tell it apart from
            // other API errors; the message falls back the same way as above.
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        // The cast is unchecked: the element type is erased at runtime, so a payload of another
        // shape only fails when the caller reads it.
        return _result as LoadMoreResponse<ArticleComment>?
    }

    /**
     * Loads replies to a comment, 6 per page. params is (article, last loaded reply, parent
     * comment). A second value of 0 omits last_comment_idx, so the server returns the first page.
     */
    fun articleCommentSubList(params: Triple<Int, Int, Int>): LoadMoreResponse<ArticleComment>? {
        val call: Call<ApiResponse<LoadMoreResponse<ArticleComment>>> = apiService.articleCommentSubList(
            if (params.second == 0)
                RequestBodyBuilder()
                    .put("article_idx", "${params.first}")
                    .put("comment_idx", "${params.third}")
                    .put("limit", 6.toString())
                    .build()
            else
                RequestBodyBuilder()
                    .put("article_idx", "${params.first}")
                    .put("last_comment_idx", "${params.second}")
                    .put("comment_idx", "${params.third}")
                    .put("limit", 6.toString())
                    .build()
        )
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) response.handleResponseError()
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as LoadMoreResponse<ArticleComment>?
    }

    /**
     * params.first is (article, text) and params.second is (parent, subcomment, save status).
     * Parent and subcomment are sent only when positive, so 0 or a negative value posts a
     * top-level comment. For example, ((5,"hi"),(0,0,1)) sends article_idx=5, content=hi,
     * save_status=1.
     */
    fun articleSaveComment(params: Pair<Pair<Int, String>, Triple<Int, Int, Int>>): ArticleComment? {
        val _builder = RequestBodyBuilder()
        params.apply {
            _builder.put("article_idx", "${this.first.first}")
            _builder.put("content", this.first.second)
            if (this.second.first > 0) _builder.put("parent_idx", "${this.second.first}")
            if (this.second.second > 0) _builder.put("subcomment_idx", "${this.second.second}")
            _builder.put("save_status", this.second.third.toString())
        }
        val call: Call<ApiResponse<ArticleComment>> = apiService.articleSaveComment(_builder.build())
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) response.handleResponseError()
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as ArticleComment?
    }

    /**
     * params is (article, comment). The comment index is taken from second, not first.
     */
    fun articleLikeComment(params: Pair<Int, Int>): ArticleComment? {
        val call: Call<ApiResponse<ArticleComment>> = apiService.articleLikeComment(
            RequestBodyBuilder()
                .put("comment_idx", "${params.second}")
                .put("article_idx", "${params.first}")
                .build()
        )
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) response.handleResponseError()
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as ArticleComment?
    }

    /**
     * The result is returned as Any? without a cast because this endpoint's payload type is not
     * used by the caller.
     */
    fun articleRemoveComment(params: Pair<Int, Int>): Any? {
        val call: Call<ApiResponse<Any>> = apiService.articleRemoveComment(
            RequestBodyBuilder()
                .put("comment_idx", "${params.second}")
                .put("article_idx", "${params.first}")
                .build()
        )
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) response.handleResponseError()
        // No unchecked cast is needed here, since the declared result type is Any?.
        val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result
    }

    /**
     * With a null lastCommunityId, last_community_id is omitted and the first page of 10 is
     * requested. Passing the last id already seen loads the page after it.
     */
    fun followDiaryList(lastCommunityId: Int? = null): LoadMoreResponse<Concern>? {
        val _builder = RequestBodyBuilder()
        _builder.put("limit", 10.toString())
        lastCommunityId?.let {
            _builder.put("last_community_id", "$it")
        }
        val call: Call<ApiResponse<LoadMoreResponse<Concern>>> = apiService.followDiaryList(_builder.build())
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) response.handleResponseError()
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" || it.error_code != "50009" || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as LoadMoreResponse<Concern>?
    }

}
