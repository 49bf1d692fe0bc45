/*
 * Wraps the community, article, comment, follow, report and search endpoints of ApiService as
 * blocking calls that return a parsed payload or throw. Arguments become form, multipart or JSON
 * request bodies. Most methods then execute the call on the calling thread, map a
 * SocketTimeoutException to TimeoutException and other throwables to LocalIOException, and check
 * the ApiResponse envelope for error statuses. An accepted envelope has its loginStatus written
 * onto any returned User and yields its first non-null payload field. The private helpers near the
 * end and the repeated inline code carry this path, while some methods hand the call to the call
 * or callResponse extensions.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import android.text.TextUtils
import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.callResponse
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.CircleRankingResponse
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Topic1
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.SearchForm
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import java.net.SocketTimeoutException
import java.util.HashMap
import java.util.concurrent.TimeoutException

/**
 * Takes the cache and the Retrofit service it calls. Both are vals, and the only writes to
 * appCache are in releaseCommunity and the two communityHeartSave overloads.
 */
class CommunityRepository(
        private val appCache: AppCache,
        private val apiService: ApiService,
        private val context: Context) : Repository {

    /**
     * Builds no request body here and returns the envelope's payload as a Category, going through
     * the same timeout, HTTP, status and payload steps as the methods below.
     */
    fun articleGetCategory(): Category? {
        var body: ApiResponse<Category>? = null

        val call = apiService.articleGetCategory()
        val response: Response<ApiResponse<Category>>
        try {
            // execute() blocks the calling thread until the server answers or the connection
            // fails, so on Android this method has to run off the main thread.
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            // SocketTimeoutException is caught before the general Throwable clause; if the two
            // clauses were swapped, timeouts would be reported as LocalIOException like any other
            // transport failure.
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            // A non-2xx HTTP code is handed to handleResponseError before any look at the body.
            handleResponseError(response)
        }
        body = response.body()
        // body() is null for a non-2xx response and can be null for an empty reply; either way a
        // NetworkException is thrown, which also smart-casts body to non-null for the checks
        // below.
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // Worked through: status "1" with error_code "50007" on any URL other than
            // AppModule.userLoginSmsUrl fails the inner test and falls through as success. The
            // same status and code on that login URL, or status "fail" with any code, lands here.
            // If error_message and message are both null, the !! throws a NullPointerException
            // instead of an ApiException.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            // Status "210" is tested only after the ApiException test, which cannot match it
            // because that test needs "1" or "fail"; it raises NotBindPhoneException with the same
            // message fallback and !! rule.
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            // The envelope's loginStatus, or an empty string when the server omits it, is written
            // into the User object itself, so a caller that receives user as the payload sees the
            // value on it.
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            // userRegister gets the same loginStatus copy, so both user objects carry one value
            // when the server returns both.
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // The payload is the first non-null of data, user, successValue, paginator,
            // error_code, success, userRegister and response, in that order. An envelope with data
            // null and user set returns the user, and one with every field null returns null,
            // which the nullable cast accepts.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Category?
        }
    }

    /**
     * This overload also sends art_isTop (empty when null) with the list request.
     */
    fun articleList(it: String, last_article_idx: String?, art_isTop: String?): ArticleList? {
        var body: ApiResponse<ArticleList>? = null

        // TextUtils.isEmpty is true for both null and an empty string, so either one asks for ten
        // articles of the category with no last_article_idx. For example, ("3", "120", "1") sends
        // limit 10, category 3, last_article_idx 120 and art_isTop 1, while ("3", "", null) sends
        // limit 10, category 3 and an empty art_isTop.
        val call = apiService.articleList(if (TextUtils.isEmpty(last_article_idx))
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .put("art_isTop", art_isTop.orEmpty())
                    .build()
        else
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .put("last_article_idx", last_article_idx ?: "")
                    .put("art_isTop", art_isTop.orEmpty())
                    .build())
        val response: Response<ApiResponse<ArticleList>>
        try {
            // Runs on the calling thread; the catch clauses below keep the timeout mapping ahead
            // of the general LocalIOException wrap.
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // Reached for status "fail", or for status "1" with an error_code other than "50007"
            // and "50009". On the AppModule.userLoginSmsUrl request, any status "1" lands here
            // whatever error_code holds.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // A non-null data wins even when it holds no articles, because the chain tests for
            // null, not for emptiness.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
        }
    }

    /**
     * Follows the same paging rule as the overload above but never sends art_isTop, so the server
     * sees only limit, category and, when last_article_idx is non-empty, the cursor.
     */
    fun articleList(it: String, last_article_idx: String?): ArticleList? {
        var body: ApiResponse<ArticleList>? = null

        val call = apiService.articleList(if (TextUtils.isEmpty(last_article_idx))
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .build()
        else
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .put("last_article_idx", last_article_idx ?: "")
                    .build())
        val response: Response<ApiResponse<ArticleList>>
        try {
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // The ApiException message is error_message when present, else message; with both
            // null, the !! throws a NullPointerException.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
        }
    }

    /**
     * Fetches one article by its index; id 57 goes out as article_idx "57", and the envelope's
     * payload comes back as ArticleDetail.
     */
    fun articleDetail(id: Int): ArticleDetail? {
        var body: ApiResponse<ArticleDetail>? = null

        val call = apiService.articleDetail(RequestBodyBuilder()
                .put("article_idx", id.toString())
                .build())
        val response: Response<ApiResponse<ArticleDetail>>
        try {
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // Status "fail" lands here whatever error_code holds, even "50007".
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // A null payload is returned as null, because the cast target ArticleDetail? is
            // nullable.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleDetail?
        }
    }

    /**
     * Sends only article_idx for the given id, with no on or off value, and returns the Article
     * payload the server answers with.
     */
    fun articleSetThumbsUp(id: Int): Article? {
        var body: ApiResponse<Article>? = null

        val call = apiService.articleSetThumbsUp(RequestBodyBuilder()
                .put("article_idx", id.toString())
                .build())
        val response: Response<ApiResponse<Article>>
        try {
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // Status "1" with a null error_code also lands here, because null differs from both
            // listed codes.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
        }
    }

    /**
     * Built the same way as articleSetThumbsUp but on the store-up endpoint; the request again
     * holds only article_idx.
     */
    fun articleSetStoreUp(id: Int): Article? {
        var body: ApiResponse<Article>? = null

        val call = apiService.articleSetStoreUp(RequestBodyBuilder()
                .put("article_idx", id.toString())
                .build())
        val response: Response<ApiResponse<Article>>
        try {
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        && body.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || body.status == "fail") {
            // An empty error_message is not null, so an empty string would become the message
            // rather than falling back to message.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && (body.user as Any?) is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && (body.userRegister as Any?) is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
        }
    }

    /**
     * params.first is the article index and params.second the last comment index already loaded.
     * Both are always sent, so Pair(7, 0) goes out as article_idx 7, last_comment_idx 0 and limit
     * 10 rather than leaving the cursor out.
     */
    fun articleCommentMainList(params: Pair<Int, Int>): LoadMoreResponse<ArticleComment>? {
        val call: Call<ApiResponse<LoadMoreResponse<ArticleComment>>> = apiService.articleCommentMainList(
            RequestBodyBuilder()
                .put("article_idx", "${params.first}")
                .put("last_comment_idx", "${params.second}")
                .put("limit", 10.toString())
                .build()
        )
        // The try is an expression, so response is the executed Response; the single catch uses
        // when to pick TimeoutException for a socket timeout and LocalIOException for anything
        // else.
        val response = try {
            call.execute()
        } catch (t: Throwable) {
            throw when (t) {
                is SocketTimeoutException -> TimeoutException()
                else -> LocalIOException(t)
            }
        }
        if (!response.isSuccessful) handleResponseError(response)
        // Inside let, it is the non-null envelope; the block either throws or evaluates to the
        // first non-null payload field, which becomes _result.
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            // With both error_message and message null, the elvis chain ends in an explicit
            // NullPointerException, the same outcome as the !! in articleGetCategory.
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) )|| it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            // Runs only when the line above did not throw, so status "210" is tested last.
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        // The cast checks only that the payload is a LoadMoreResponse; the ArticleComment type
        // argument is erased and not verified here.
        return _result as LoadMoreResponse<ArticleComment>?
    }

    /**
     * params holds the article index, the last loaded reply index and the parent comment index,
     * and a second value of 0 means the first page. Triple(7, 0, 30) sends article_idx 7,
     * comment_idx 30 and limit 6, while Triple(7, 41, 30) also sends last_comment_idx 41.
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
        if (!response.isSuccessful) handleResponseError(response)
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as LoadMoreResponse<ArticleComment>?
    }

    /**
     * params.first carries the article index and text, and params.second the parent index,
     * subcomment index and save_status. ((5, "hi"), (0, 0, 1)) sends article_idx 5, content hi and
     * save_status 1; ((5, "hi"), (12, 19, 1)) also sends parent_idx 12 and subcomment_idx 19.
     */
    fun articleSaveComment(params: Pair<Pair<Int, String>, Triple<Int, Int, Int>>): ArticleComment? {
        // The builder is filled step by step because parent_idx and subcomment_idx are optional;
        // it is built only after every field is in.
        val _builder = RequestBodyBuilder()
        params.apply {
            _builder.put("article_idx", "${this.first.first}")
            _builder.put("content", this.first.second)
            // Zero or a negative value leaves parent_idx out, so a top-level comment passes 0
            // here.
            if (this.second.first > 0) _builder.put("parent_idx", "${this.second.first}")
            if (this.second.second > 0) _builder.put("subcomment_idx", "${this.second.second}")
            // save_status is always sent, whatever its value.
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
        if (!response.isSuccessful) handleResponseError(response)
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as ArticleComment?
    }

    /**
     * params.first is the article index and params.second the comment index, although the builder
     * puts comment_idx first; Pair(5, 12) sends comment_idx 12 and article_idx 5.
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
        if (!response.isSuccessful) handleResponseError(response)
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as ArticleComment?
    }

    /**
     * Uses the same Pair order as articleLikeComment. The return type is Any?, so nothing is cast:
     * if data, user, successValue and paginator are all null but error_code is set, that string is
     * what the caller receives.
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
        if (!response.isSuccessful) handleResponseError(response)
        // No unchecked-cast suppression is needed here, because the result is returned as Any?.
        val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result
    }

    /**
     * With the default null, the request carries only limit 10; passing the last loaded community
     * id, say 88, adds last_community_id 88.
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
        if (!response.isSuccessful) handleResponseError(response)
        @Suppress("UNCHECKED_CAST") val _result =   (response.body() ?: throw NetworkException("Body null")).let {
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") throw ApiException(it.error_message ?: it.message ?: throw NullPointerException())
            if (it.status == "210") throw NotBindPhoneException(it.error_message ?: it.message ?: throw NullPointerException())
            (it.user as? User)?.loginStatus = it.loginStatus ?: ""
            (it.userRegister as? User)?.loginStatus = it.loginStatus ?: ""
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
        return _result as LoadMoreResponse<Concern>?
    }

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
        // Declared outside the outer try so that the return after the try can read the envelope.
        var response: ApiResponse<LoadMoreResponse<Follower>>? = null
        // The outer try covers the whole request, including the exceptions thrown inside it, and
        // passes each one through rethrow.
        try {
            // Paged by page number rather than by a last-index cursor; page 2 sends page 2 and
            // limit 10.
            val call = apiService.followMemberList(RequestBodyBuilder()
                    .put("page", "$page")
                    .put("limit", "10")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            // response was just assigned a non-null body, so these safe calls never short-circuit;
            // they are there only because the var is declared nullable.
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            // Because rethrow returns its argument, TimeoutException, LocalIOException,
            // NetworkException, ApiException and NotBindPhoneException reach the caller with their
            // own types.
            throw rethrow(ex)
        }

        // The cast runs after the try, so a ClassCastException here would not pass through the
        // rethrow wrapper.
        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as LoadMoreResponse<Follower>?
    }

    /**
     * 구독하기
     *
     * @param [idx]   팔로우 번호
     */
    fun followSave(idx: Int): Any? {
        // idx is sent as to_idx, and the result is the raw payload as Any?, with no cast.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.followSave(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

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
        // Asks about the same to_idx as followSave and followRemove, and returns the payload cast
        // to Follower.
        var response: ApiResponse<Follower>? = null
        try {
            val call = apiService.followCheck(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as Follower?
    }

    /**
     * 구독취소하기
     *
     * @param [idx]   팔로우 번호
     */
    fun followRemove(idx: Int): Any? {
        // Has the same request shape as followSave, with to_idx only, but on the remove endpoint.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.followRemove(RequestBodyBuilder()
                    .put("to_idx", "$idx")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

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
        // Sends community_idx and returns the payload as Community, inside the same outer try and
        // rethrow wrapper as the follow methods.
        var response: ApiResponse<Community>? = null
        try {
            val call = apiService.communityDetail(RequestBodyBuilder()
                    .put("community_idx", "$idx")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response) as Community?
    }

    /**
     * 커뮤니티 공유했을때
     *
     * @param [community_idx]   커뮤니티 번호
     */
    fun communityDetailShare(community_idx: Int): Any? {
        // Sends community_idx only, with nothing about where the post was shared, and returns the
        // raw payload.
        var response: ApiResponse<Any>? = null
        try {
            val call = apiService.communityDetailShare(RequestBodyBuilder()
                    .put("community_idx", "$community_idx")
                    .build()
            )
            val execute = try {
                call.execute()
            } catch (ex: SocketTimeoutException) {
                throw TimeoutException()
            } catch (ex: Throwable) {
                throw LocalIOException(ex)
            }
            // check if the response is not success
            if (execute.isSuccessful.not()) {
                handleResponseError(execute)
            }
            // check if the response data is null
            response = execute.body() ?: throw NetworkException("Body null")
            if (response?.status == "1" && (response?.error_code != "50007" && response?.error_code != "50009" || execute.raw().request.url.toString() == AppModule.userLoginSmsUrl) ||
                    response?.status == "fail") {
                throw ApiException(response?.error_message ?: response?.message ?: throw NullPointerException())
            } else if (response?.status == "210") {
                throw NotBindPhoneException(response?.error_message ?: response?.message ?: throw NullPointerException())
            }

            // copy the login status onto any returned user
            if (response?.user != null && (response?.user as Any?) is User) (response?.user as User).loginStatus = response?.loginStatus ?: ""
            if (response?.userRegister != null && (response?.userRegister as Any?) is User) (response?.userRegister as User).loginStatus = response?.loginStatus ?: ""

        } catch (ex: Throwable) {
            throw rethrow(ex)
        }

        return (response?.data ?: response?.user ?: response?.successValue ?: response?.paginator ?: response?.error_code ?: response?.success ?: response?.userRegister ?: response?.response)
    }

    /**
     * it.first is the last loaded community index, it.second the mypage value and it.third a
     * keyword, and each is added only when non-null. Triple(42, null, "lip") gives a JSON object
     * with limit "10", last_community_idx "42" and keyword "lip", and no mypage key.
     */
    fun communityList(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        // The with block fills a new map and returns it as its last expression, so response here
        // is the map of request fields, not a server response.
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            // Inside run, this is the Int, so toString() gives its decimal text, and this@with is
            // needed to reach the map.
            it.first?.run { this@with["last_community_idx"] = toString() }
            it.second?.run { this@with["mypage"] = toString() }
            it.third?.run { this@with["keyword"] = this }
            this
        }
        // call() throws on request or API errors and unwraps the response payload
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    /**
     * Builds the same map as communityList, but the first value goes out as offset instead of
     * last_community_idx; Triple(20, 1, null) sends limit 10, offset 20 and mypage 1.
     */
    fun communityLike(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            it.first?.run { this@with["offset"] = toString() }
            it.second?.run { this@with["mypage"] = toString() }
            it.third?.run { this@with["keyword"] = this }
            this
        }
        val d = apiService.communityLike(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    /**
     * Posts to the same endpoint as communityList but reads only first and third. The third value
     * becomes user_idx and also adds user_store "1", so Triple(42, 3, "9") sends limit,
     * last_community_idx 42, user_idx 9 and user_store 1.
     */
    fun newcommunityList(it: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            it.first?.run { this@with["last_community_idx"] = toString() }
            it.third?.run {
                this@with["user_idx"] = this
                this@with["user_store"] = "1"
            }
            this
        }
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    /**
     * pair.first is the optional last loaded community index and pair.second the user whose posts
     * are listed; Pair(null, 9) sends limit 10 and user_idx 9 on the communityList endpoint.
     */
    fun communityUserList(pair: Pair<Int?, Int>): LoadMoreResponse<Community>? {
        val response = with(HashMap<String, Any>()) {
            this["limit"] = "10"
            this["user_idx"] = pair.second.toString()
            pair.first?.run { this@with["last_community_idx"] = toString() }
            this
        }
        val d = apiService.communityList(
            RequestBody.create(
                "application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(response.toMap()).toString()
            )
        ).call()
        return d
    }

    /**
     * Returns the requested topic paired with its data so callers can match the result to the
     * request; any status other than "success", or a reply without data, gives null.
     */
    fun communityTopicList(topic:String) : Pair<String, Topic1>? {
        // callResponse() throws on request or API errors and returns the whole response
        val d = apiService.communityTopicList(
            RequestBodyBuilder().put("topic", topic).build()
        ).callResponse()
        return when {
            d?.status == "success" -> d.data?.let { topic to it }
            else -> null
        }
    }

    // 社区 Repo
    fun saveCommunity(it: CommunityForm): Any? {
        // save_status, title and content go into every save request; community_idx is added below
        // only for save_status 2.
        val builder = RequestBodyBuilder()
                .put("save_status", it.save_status.toString())
                .put("title", it.title)
                .put("content", it.content)
        // For any other save_status, the form's community_idx is not sent.
        if (it.save_status == 2) {
            builder.put("community_idx", it.community_idx.toString())
        }
        // Topics are numbered by their list position, so ["a", "b"] becomes topics[0]=a and
        // topics[1]=b; an empty list sends no topics field.
        it.topics.forEachIndexed { index, s ->
            builder.put("topics[$index]", s)
        }
        // Only each product's productId is sent, as product_idxs[index].
        it.productList.forEachIndexed { index, product ->
            builder.put("product_idxs[$index]", product.productId.toString())
        }
        // Each image is scaled first and then turned into a part named files[index].
        // mapIndexedNotNull keeps the original index, so if the second of three images yields no
        // part, the upload holds files[0] and files[2].
        val files = it.images.map { it.scalePhoto(MyApplication.context) }.toMutableList()
                .mapIndexedNotNull { index, bitmap ->
                    bitmap.toImagePart("files[$index]")
                }.toTypedArray()
        // The text fields go as multipart alongside the image parts in one request.
        return apiService.saveCommunity(builder.buildMultipart(), files).call()
    }

    /**
     * Makes no network call; it only stores the form in appCache.communityForm, replacing any form
     * kept there before.
     */
    fun releaseCommunity(it: CommunityForm) {
        appCache.communityForm = it
    }

    /**
     * Takes no parameters and builds no request body here.
     */
    fun communityKeywordList() = apiService.communityKeywordList().call()

    /**
     * Paged by page with a fixed limit of 10; page 1 sends page 1 and limit 10.
     */
    fun communityTuijianList(page: Int) = apiService.communityTuijianList(RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", 10.toString())
            .build()).call()

    /**
     * Builds a JSON body for the communityList endpoint: page and limit always, and searchs, topic
     * and keyword only when non-empty.
     */
    fun searchCommunityTuijianList(it: SearchForm): LoadMoreResponse<Community>? {
        val body = hashMapOf<String, Any>(
                "page" to it.page.toString(),
                "limit" to 10.toString()
        )
        if (it.searchs.isNullOrEmpty().not()) {
            // The search value is wrapped in a one-element list, so the JSON carries searchs as an
            // array whose single element is it.searchs.
            body["searchs"] = arrayListOf(it.searchs!!)
        }
        if (it.topic.isNullOrEmpty().not()) {
            body["topic"] = it.topic.toString()
        }
        if (it.keyword.isNullOrEmpty().not()) {
            body["keyword"] = it.keyword.toString()
        }

        // The map is serialised with JSONObject and sent as application/json in UTF-8.
        val requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
                JSONObject(body.toMap()).toString())
        return apiService.communityList(requestBody).call()
    }
    /**
     * Sends only community_idx. The block passed to call assigns appCache.user its own current
     * value, so any effect comes from AppCache's user setter.
     */
    fun communityHeartSave(id:Int) = apiService.communityHeartSave(RequestBodyBuilder()
            .put("community_idx",id.toString()).build()).call {

        appCache.user = (appCache.user)
    }
    fun communityHeartSave(pair:Pair<Int,Boolean>) = apiService.communityHeartSave(RequestBodyBuilder()
            .put("community_idx",pair.first.toString()).build()).call {

        // Sets isRefresh to false on the cached user, then assigns the same user back to
        // appCache.user.
        appCache.user?.isRefresh = false
        appCache.user = (appCache.user)
    }

    // Each request method runs a call, checks the response for errors and picks the result payload.
    fun commentList(it: Pair<Int, Int>): LoadMoreResponse<Comment>? {
        // The pair is ordered (page, community index): Pair(2, 15) sends community_idx 15, page 2
        // and limit 5.
        val form = RequestBodyBuilder().put("community_idx", it.second.toString()).put("page", it.first.toString()).put("limit", "5")
        val apiRequest = apiService.commentList(form.build())
        // context is the private inline helper below, not the constructor's Context field; it
        // executes the call on this thread.
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        // checkApiResponse needs the raw response as well as the body, because the login URL test
        // reads the request URL.
        checkApiResponse(response, responseBody)
        // result copies loginStatus and picks the payload; with data set, it returns data.
        return responseBody.result()
    }

    /**
     * it.first is the last loaded reply index, or null for the first page, and it.second is the
     * parent comment. Pair(null, 30) sends limit 6 and comment_idx 30, and Pair(44, 30) also sends
     * last_comment_idx 44.
     */
    fun commentSubList(it: Pair<Int?, Int>): LoadMoreResponse<Comment>? {
        val form = RequestBodyBuilder().put("limit", (6).toString()).put("comment_idx", it.second.toString())
        if (it.first != null) {
            form.put("last_comment_idx", it.first.toString())
        }
        val apiRequest = apiService.commentSubList(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun commentSave(it: CommentForm): Comment? {
        // The comment text is sent twice, as title and as content, together with community_idx and
        // save_status.
        val body = RequestBodyBuilder().put("community_idx", it.community_idx.toString()).put("save_status", it.save_status.toString()).put("title", it.content).put("content", it.content)
        // A root_idx above 0 adds root_idx and to_idx together; with root_idx 0, to_idx is not
        // sent even if it is set.
        if(it.root_idx > 0) {
            body.put("root_idx", it.root_idx.toString()).put("to_idx", it.to_idx.toString())
        }
        // parent_idx is tested on its own, so it can be sent with or without root_idx.
        if(it.parent_idx > 0) {
            body.put("parent_idx", it.parent_idx.toString())
        }

        val apiRequest = apiService.commentSave(body.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    /**
     * Sends comment_idx only and returns the payload as Comment.
     */
    fun commentHeartSave(id: Int): Comment? {
        val apiRequest = apiService.commentHeartSave(RequestBodyBuilder().put("comment_idx", id.toString()).build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    /**
     * Sends community_idx only and returns the payload as Community.
     */
    fun communityCollectionSave(id: Int): Community? {
        val apiRequest = apiService.communityCollectionSave(RequestBodyBuilder().put("community_idx", id.toString()).build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    /**
     * Returns the raw payload; result casts it to Any?, a cast that cannot fail.
     */
    fun communityRemove(id: Int): Any? {
        val apiRequest = apiService.communityRemove(RequestBodyBuilder().put("community_idx", id.toString()).build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    // Runs the request, mapping socket timeouts to TimeoutException and any other failure to LocalIOException.
    private inline fun <T> context(block: () -> T): T {
        // Because the function is inline, the block's code is placed at the call site and its
        // return value passes straight through, with no lambda object created.
        try {
            return block()
        } catch (e: SocketTimeoutException) {
            // The SocketTimeoutException clause has to stay above the Throwable clause, or
            // timeouts would be wrapped as LocalIOException.
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
    }

    /**
     * Generic over the payload type so that each helper-based method can pass its own Response;
     * the body is not read here.
     */
    private fun <T> checkHttpResponse(response: Response<ApiResponse<T>>) {
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
    }

    // Turns an error status in the body into an ApiException, or a NotBindPhoneException for status "210".
    private fun checkApiResponse(response: Response<*>, responseBody: ApiResponse<*>) {
        // Status "1" with error_code "50009" passes unless the request went to
        // AppModule.userLoginSmsUrl; status "fail" throws whatever the code.
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                        || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
                || responseBody.status == "fail") {
            // With both error_message and message null, the !! throws a NullPointerException
            // instead.
            throw ApiException(responseBody.error_message ?: responseBody.message!!)
        }
        if (responseBody.status == "210") {
            throw NotBindPhoneException(responseBody.error_message ?: responseBody.message!!)
        }
    }

    // Copies the login status onto the returned users and picks the first non-null payload field.
    @Suppress("UNCHECKED_CAST")
    private fun <T> ApiResponse<T>.result(): T? {
        // Copying each property into a local val gives the is User check a stable value to
        // smart-cast, so loginStatus can be set without a cast.
        val user = user
        if (user != null && user is User) {
            user.loginStatus = loginStatus ?: ""
        }
        val userRegister = userRegister
        if (userRegister != null && userRegister is User) {
            userRegister.loginStatus = loginStatus ?: ""
        }
        // The local user and userRegister shadow the properties but hold the same values, so the
        // order matches the other methods: data first, response last.
        return (data ?: user ?: successValue ?: paginator ?: error_code ?: success ?: userRegister ?: response) as T?
    }

    /**
     * Reports a comment: content, reason and comment_idx go as multipart fields, and each file is
     * scaled and sent as files[index].
     */
    fun reportArticleSave(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("comment_idx", it.comment_idx.toString())
        // As in saveCommunity, a file that yields no part is skipped but keeps its index, so the
        // parts can have gaps such as files[0] and files[2].
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { it.scalePhoto(MyApplication.context) }
            .mapIndexedNotNull { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val call = apiService.reportArticleSave(builder.buildMultipart(), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            handleResponseError(resp)
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        // Applies the same error rule as checkApiResponse, written out here; the message fallback
        // ends in an explicit NullPointerException rather than !!.
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    && (res.error_code != "50009")
                    || (resp.raw().request.url.toString() == (AppModule.userLoginSmsUrl))))
            || (res.status == ("fail"))
        ) {
            throw ApiException(res.error_message ?: res.message ?: throw NullPointerException())
        } else if (res.status == ("210")) {
            throw NotBindPhoneException(res.error_message ?: res.message ?: throw NullPointerException())
        } else {
            if ((res.user != null)
                && (res.user is com.app.youzhuang.models.User)
            ) {
                (res.user as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            if ((res.userRegister != null)
                && (res.userRegister is com.app.youzhuang.models.User)
            ) {
                (res.userRegister as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            // Returned as Any? with no cast, so any payload type reaches the caller.
            return (res.data
                ?: res.user
                ?: res.successValue
                ?: res.paginator
                ?: res.error_code
                ?: res.success
                ?: res.userRegister
                ?: res.response)
        }
    }

    /**
     * Takes the same steps as reportArticleSave, but the target is article_idx rather than
     * comment_idx.
     */
    fun setArticleComplain(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("article_idx", it.article_idx.toString())
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { it.scalePhoto(MyApplication.context) }
            .mapIndexedNotNull { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val call = apiService.setArticleComplain(builder.buildMultipart(), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            handleResponseError(resp)
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    && (res.error_code != "50009")
                    || (resp.raw().request.url.toString() == (AppModule.userLoginSmsUrl))))
            || (res.status == ("fail"))
        ) {
            throw ApiException(res.error_message ?: res.message ?: throw NullPointerException())
        } else if (res.status == ("210")) {
            throw NotBindPhoneException(res.error_message ?: res.message ?: throw NullPointerException())
        } else {
            if ((res.user != null)
                && (res.user is com.app.youzhuang.models.User)
            ) {
                (res.user as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            if ((res.userRegister != null)
                && (res.userRegister is com.app.youzhuang.models.User)
            ) {
                (res.userRegister as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            return (res.data
                ?: res.user
                ?: res.successValue
                ?: res.paginator
                ?: res.error_code
                ?: res.success
                ?: res.userRegister
                ?: res.response)
        }
    }

    /**
     * Works like reportArticleSave, with community_idx as the target and save_status fixed at 1.
     */
    fun communityReportSave(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("save_status", 1.toString())
            .put("community_idx", it.community_idx.toString())
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { it.scalePhoto(MyApplication.context) }
            .mapIndexedNotNull { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val call = apiService.communityReportSave(builder.buildMultipart(), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            handleResponseError(resp)
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    && (res.error_code != "50009")
                    || (resp.raw().request.url.toString() == (AppModule.userLoginSmsUrl))))
            || (res.status == ("fail"))
        ) {
            throw ApiException(res.error_message ?: res.message ?: throw NullPointerException())
        } else if (res.status == ("210")) {
            throw NotBindPhoneException(res.error_message ?: res.message ?: throw NullPointerException())
        } else {
            if ((res.user != null)
                && (res.user is com.app.youzhuang.models.User)
            ) {
                (res.user as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            if ((res.userRegister != null)
                && (res.userRegister is com.app.youzhuang.models.User)
            ) {
                (res.userRegister as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            return (res.data
                ?: res.user
                ?: res.successValue
                ?: res.paginator
                ?: res.error_code
                ?: res.success
                ?: res.userRegister
                ?: res.response)
        }
    }

    /**
     * sort starts as pro_searchNo; a non-empty it.sort is put again under the same key, and which
     * value is sent depends on how RequestBodyBuilder treats the repeated key.
     */
    fun productList(it: SearchForm): LoadMoreResponse<Product>? {
        val builder = RequestBodyBuilder()
            .put("page", it.page.toString())
            .put("sort", "pro_searchNo")
            .put("limit", 10.toString())
        if (!it.sort.isNullOrEmpty()) {
            builder.put("sort", it.sort!!)
        }
        // Each element of searchs is turned into text and put as searchs[index], so two elements
        // become searchs[0] and searchs[1].
        if (!it.searchs.isNullOrEmpty()) {
            // each character of the search text is sent as its own term
            it.searchs?.map (Any::toString)
                ?.forEachIndexed { index, item ->
                    builder.put("searchs[$index]", item)
                }
        }
        // Sent with buildMultipart, like the report calls, rather than with build.
        val call = apiService.productList(builder.buildMultipart())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            handleResponseError(resp)
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    && (res.error_code != "50009")
                    || (resp.raw().request.url.toString() == (AppModule.userLoginSmsUrl))))
            || (res.status == ("fail"))
        ) {
            throw ApiException(res.error_message ?: res.message ?: throw NullPointerException())
        } else if (res.status == ("210")) {
            throw NotBindPhoneException(res.error_message ?: res.message ?: throw NullPointerException())
        } else {
            if ((res.user != null)
                && ((res.user as Any?) is com.app.youzhuang.models.User)
            ) {
                (res.user as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            if ((res.userRegister != null)
                && ((res.userRegister as Any?) is com.app.youzhuang.models.User)
            ) {
                (res.userRegister as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            return (res.data
                ?: res.user
                ?: res.successValue
                ?: res.paginator
                ?: res.error_code
                ?: res.success
                ?: res.userRegister
                ?: res.response) as LoadMoreResponse<Product>?
        }
    }

    // Each public call runs the same sequence: build the request, run it synchronously, map transport
    // failures, validate the envelope, then pull a payload from the first non-null envelope field.
    // 屏蔽社区
    fun blockCommunity(community_idx: Int): Any? {
        // Only community_idx is sent; nothing else about the block goes with it.
        val apiCall = apiService.blockCommunity(
            RequestBodyBuilder()
                .put("community_idx", community_idx.toString())
                .build()
        )
        val response: Response<ApiResponse<Any>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        // == on strings is equals in Kotlin, so a null status fails every test here and the
        // envelope is accepted.
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // There is no cast, so the Any? return type takes whichever field wins; with data null and
        // success set, the caller gets success.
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
        // Has the same shape as blockCommunity, with user_idx as the only field.
        val apiCall = apiService.blockUser(
            RequestBodyBuilder()
                .put("user_idx", user_idx.toString())
                .build()
        )
        val response: Response<ApiResponse<Any>>
        try {
            response = apiCall.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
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
        // apply fills the builder and build() then runs on it, so the request has limit 10 and,
        // when offset is non-null, that offset; a null offset is left out.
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
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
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
        // The three search methods build the same map and differ only in the type value, "1" here,
        // and in the ApiService method called.
        val requestBodyMap = hashMapOf<String, Any>()
        requestBodyMap["type"] = "1"
        requestBodyMap["limit"] = 10.toString()
        if (offset != null) {
            requestBodyMap["offset"] = offset
        }
        // An empty search string leaves searchs out; a non-empty one is sent as a one-element JSON
        // array, so "lip" becomes ["lip"].
        if (searchs.isNotEmpty()) {
            requestBodyMap["searchs"] = arrayListOf(searchs)
        }
        // JSONObject turns the ArrayList into a JSON array and the string values into JSON
        // strings; toRequestBody tags the text as UTF-8 JSON.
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
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        // A non-null data list is returned even when it is empty, because the chain tests only for
        // null.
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
        // Builds the same body as searchCommunityList with type "2"; offset "10" with "tint" sends
        // type 2, limit 10, offset 10 and searchs ["tint"].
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
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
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
        // Builds the same body with type "3"; the payload is cast to List<User>, and its element
        // type is not checked at runtime.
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
            handleResponseError(response)
        }
        val data = response.body() ?: throw NetworkException("Body null")
        if ((data.status == "1" && (data.error_code != "50007" && data.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || data.status == "fail") {
            throw ApiException(data.error_message ?: data.message!!)
        }
        if (data.status == "210") {
            throw NotBindPhoneException(data.error_message ?: data.message!!)
        }
        // The loginStatus copy touches only the envelope's user and userRegister fields, not the
        // User items in a list returned in data.
        if (data.user != null && (data.user as Any?) is User) {
            (data.user as User).loginStatus = data.loginStatus ?: ""
        }
        if (data.userRegister != null && (data.userRegister as Any?) is User) {
            (data.userRegister as User).loginStatus = data.loginStatus ?: ""
        }
        return (data.data
            ?: data.user
            ?: data.successValue
            ?: data.paginator
            ?: data.error_code
            ?: data.success
            ?: data.userRegister
            ?: data.response) as List<User>?
    }

    /**
     * Reports a comment of a post, with the chosen photos scaled and sent as files[index].
     */
    fun commentReportSave(it: ReportCommentForm): Any? {
        // Adds type to the fields the other report methods send. The photos are scaled and named
        // files[index] in one mapIndexedNotNull pass, so a photo that yields no part leaves a gap
        // in the numbering.
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("type", it.type.toString())
            .put("comment_idx", it.comment_idx.toString())
        val parts = it.files
            .mapIndexedNotNull { index, file -> file.scalePhoto(MyApplication.context).toImagePart("files[$index]") }
            .toTypedArray()
        // call() is handed the multipart fields and parts; the envelope checks are not written out
        // in this method.
        return apiService.commentReportSave(builder.buildMultipart(), parts).call()
    }

    /**
     * Sends comment_idx only.
     */
    fun commentRemove(id: Int): Any? = apiService.commentRemove(
        RequestBodyBuilder()
            .put("comment_idx", id.toString())
            .build()
    ).call()

    /**
     * The product linked to a post, by its number.
     */
    fun productDetail(pro_No: String): Product? = apiService.productDetail(
        RequestBodyBuilder()
            .put("pro_No", pro_No)
            .build()
    ).call()

    /**
     * Hot search keywords, page by page.
     */
    fun searchHistoryDB(page: Int): LoadMoreResponse<Keyword>? = apiService.searchHistoryDB(
        RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", 10.toString())
            .build()
    ).call()

    /**
     * Articles the user collected, 10 at a time; null asks for the first page, otherwise the
     * store_idx of the last article already loaded.
     */
    fun myStoreArticle(last_store_idx: Int?): ArticleList? {
        // limit is always 10.
        val builder = RequestBodyBuilder().put("limit", 10.toString())
        // last_store_idx goes in only when non-null; passing 30 sends last_store_idx 30.
        last_store_idx?.let { builder.put("last_store_idx", it.toString()) }
        return apiService.myStoreArticle(builder.build()).call()
    }

    /**
     * Articles the user liked, paged like myStoreArticle.
     */
    fun storeArticleLike(last_store_idx: Int?): ArticleList? {
        // Built exactly like myStoreArticle, but on the like endpoint.
        val builder = RequestBodyBuilder().put("limit", 10.toString())
        last_store_idx?.let { builder.put("last_store_idx", it.toString()) }
        return apiService.storeArticleLike(builder.build()).call()
    }

    // Hands a failure on unchanged; the follow calls throw whatever it returns.
    private fun rethrow(ex: Throwable): Throwable = ex
}
