package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import android.text.TextUtils
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.User
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.Response

/**
 * Every method blocks on a Retrofit call and then maps transport, HTTP and server-status failures
 * to the app's own exceptions before unwrapping ApiResponse.
 */
class CommunityRepository(
        private val appCache: AppCache,
        private val apiService: ApiService,
        private val context: Context) : Repository {

    fun articleGetCategory(): Category? {
        var body: ApiResponse<Category>? = null

        val call = apiService.articleGetCategory()
        val response: Response<ApiResponse<Category>>
        try {
            // The call runs synchronously on the calling thread, so callers must stay off the main
            // thread.
            response = call.execute()
        } catch (throwable: SocketTimeoutException) {
            // This catch must stay before the Throwable one, or timeouts would surface as
            // LocalIOException.
            throw TimeoutException()
        } catch (throwable: Throwable) {
            throw LocalIOException(throwable)
        }

        // Non-2xx replies go to handleResponseError first. The body is read only when that call
        // returns.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        body = response.body()
        // A 2xx reply with an empty body ends here as NetworkException rather than as a null
        // result.
        body ?: throw NetworkException("Body null")
        // Error statuses from the server are turned into exceptions
        if (body.status == "1"
                && (body.error_code != "50007"
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            // If both error_message and message are null, the !! throws NullPointerException
            // instead of ApiException.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            // This check runs only when the first branch did not match, so status "1" or "fail"
            // always raises ApiException, never NotBindPhoneException.
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            // The login status sits at the top level of the reply, so it is copied onto the user
            // object before that object is handed back.
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // The first non-null field in this order is returned and cast to Category; if all are
            // null the method returns null. If the first non-null field holds another type, such
            // as a String error_code, the cast throws ClassCastException.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Category?
        }
    }

    /**
     * This overload also sends art_isTop with the list request.
     */
    fun articleList(it: String, last_article_idx: String?, art_isTop: String): ArticleList? {
        var body: ApiResponse<ArticleList>? = null

        // A null or empty last_article_idx leaves the key out, which asks for the first page.
        // Otherwise the page continues after that index, for example "57". Pages hold 10 articles.
        val call = apiService.articleList(if (TextUtils.isEmpty(last_article_idx))
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .put("art_isTop", art_isTop)
                    .build()
        else
            RequestBodyBuilder()
                    .put("limit", "10")
                    .put("category", it)
                    .put("last_article_idx", last_article_idx ?: "")
                    .put("art_isTop", art_isTop)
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
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // The same first-non-null order as in articleGetCategory applies, and the cast is to
            // ArticleList.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
        }
    }

    /**
     * This overload sends no art_isTop key.
     */
    fun articleList(it: String, last_article_idx: String?): ArticleList? {
        var body: ApiResponse<ArticleList>? = null

        // The paging rule matches the art_isTop overload: with no last index the first 10 articles
        // are requested.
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
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // A reply with every candidate field null gives a null list rather than an exception.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
        }
    }

    fun articleDetail(id: Int): ArticleDetail? {
        var body: ApiResponse<ArticleDetail>? = null

        // The id is sent as decimal text, so 42 goes out as "42".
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
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // When no field is set the result is null, which callers must allow for.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleDetail?
        }
    }

    fun articleSetThumbsUp(id: Int): Article? {
        var body: ApiResponse<Article>? = null

        // Only article_idx is sent. Whether this adds or removes the like is left to the server.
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
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // The cast is to Article. A non-null field of another type makes it throw.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
        }
    }

    fun articleSetStoreUp(id: Int): Article? {
        var body: ApiResponse<Article>? = null

        // The request has the same shape as articleSetThumbsUp, carrying only article_idx.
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
                        || body.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.app.example/api/user_login_sms")
                || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        } else {
            if (body.user != null && body.user is User) {
                (body.user as User).loginStatus = body.loginStatus ?: ""
            }
            if (body.userRegister != null && body.userRegister is User) {
                (body.userRegister as User).loginStatus = body.loginStatus ?: ""
            }
            // The same field order and cast rule hold here as in articleSetThumbsUp.
            return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
        }
    }

}
