/*
 * Wraps each topic and topic-comment endpoint of ApiService in a blocking call that returns a
 * parsed model or throws. Every method runs the same pipeline: it fills a RequestBodyBuilder with
 * string fields, runs the Retrofit call synchronously, maps transport failures to TimeoutException
 * or LocalIOException, and passes non-2xx replies to handleResponseError. It then checks status
 * codes inside the body, copies loginStatus onto any User the body carries, and returns the first
 * non-null payload field cast to the expected model. No state is kept between calls, so the
 * methods can be called in any order, but each one blocks its calling thread until the server
 * answers.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.TopicComment
import com.app.youzhuang.models.TopicCommentHeart
import com.app.youzhuang.models.TopicCommentList
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.TopicCommentForm
import java.util.concurrent.TimeoutException
import retrofit2.Response

/**
 * Each method issues exactly one request and stores nothing from the reply; the constructor values
 * are held for the repository's lifetime and only apiService is read by the methods below.
 */
class TopicRepository(
        private val appCache: AppCache,
        private val apiService: ApiService,
        private val context: Context) : Repository {

    /**
     * Requests the topic list with an empty form; returns null only when every payload field
     * checked below is null.
     */
    fun getTopicList(): List<Topic>? {
        val call = apiService.getTopicList()
        val response: Response<ApiResponse<List<Topic>>>

        // Catch order matters here: SocketTimeoutException is itself a Throwable, so its clause
        // must come first or the generic clause would wrap timeouts as LocalIOException too.
        try {
            // execute() runs the request on the current thread and returns only after the full
            // reply is read.
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            // The socket timeout is turned into java.util.concurrent.TimeoutException, so callers
            // can tell a slow server apart from every other local failure.
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        // What handleResponseError does with the failed reply is decided there; if it returns,
        // Retrofit gives a null body() for a non-2xx reply, so the null check below turns it into
        // NetworkException.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        // A 2xx reply with an empty or unparsable body still gets here as null and is reported as
        // a network error rather than returned.
        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            // The message comes from error_message, falling back to message; if both are null a
            // NullPointerException is thrown instead of ApiException.
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        // The User found here is the same object the chain below may return, so the caller
        // receives it with loginStatus already set; a missing body.loginStatus becomes the empty
        // string.
        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        // Same stamping for userRegister, which the chain below checks only after user and several
        // other fields.
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        // Returns the first non-null field in this exact order. Example: data null, user null,
        // successValue "ok" gives "ok"; reordering the chain changes which field wins when the
        // server fills more than one.
        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // The cast checks only that the value is a List, because the element type is erased at
        // runtime; a non-list winner such as an error_code string throws ClassCastException here,
        // and a list of other objects fails later when an element is read as Topic.
        return dataResponse as List<Topic>?
    }

    /**
     * Fetches one topic by id; the id is sent as its decimal string under the form key "id".
     */
    fun topicDetail(topicId: Int): Topic? {
        val builder = RequestBodyBuilder()
        builder.put("id", topicId.toString())

        val call = apiService.topicDetail(builder.build())
        val response: Response<ApiResponse<Topic>>

        try {
            // Same transport mapping as getTopicList: timeouts become TimeoutException and every
            // other failure during execute() becomes LocalIOException.
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // ClassCastException if the winning field is not a Topic, for example when data is null
        // and successValue holds a string; null if every field is null.
        return dataResponse as Topic?
    }

    /**
     * Sends the topic under the key "idx", unlike topicDetail which uses "id"; vote is sent as its
     * decimal string with no range check here.
     */
    fun topicVote(topicId: Int, vote: Int): Any? {
        val builder = RequestBodyBuilder()
        builder.put("idx", topicId.toString())
        builder.put("vote", vote.toString())

        val call = apiService.topicVote(builder.build())
        val response: Response<ApiResponse<Any>>

        try {
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // Returned without a cast, so the caller gets whichever field won the chain, of whatever
        // type the server filled.
        return dataResponse
    }

    /**
     * Loads one page of a topic's comments; limit is passed through as a string and never parsed
     * here.
     */
    fun topicCommentList(topicId: Int, last_comment_idx: Int?, limit: String?): TopicCommentList? {
        val builder = RequestBodyBuilder()
        // 10.toString() is evaluated as the fallback, so a null limit sends "10" and limit "20"
        // sends "20"; an empty string is not null and is sent as is.
        builder.put("limit", limit ?: 10.toString())
        builder.put("topic_idx", topicId.toString())
        // The key is left out entirely when null, rather than sent as an empty value.
        if (last_comment_idx != null) {
            builder.put("last_comment_idx", last_comment_idx.toString())
        }
        
        val call = apiService.topicCommentList(builder.build())
        val response: Response<ApiResponse<TopicCommentList>>

        try {
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // The cast is checked at runtime against TopicCommentList, so any other winning field
        // throws ClassCastException before the return.
        val topicCommentList = dataResponse as TopicCommentList?

        return topicCommentList
    }

    /**
     * topic_idx and content are always sent; each of the three idx fields is added only when
     * greater than 0, so 0 or a negative value means the key is omitted.
     */
    fun topicCommentSave(it: TopicCommentForm): TopicComment? {
        val builder = RequestBodyBuilder()
        builder.put("topic_idx", it.topic_idx.toString())
        builder.put("content", it.content)

        // Example: to_idx 0, root_idx 12, parent_idx 12 sends topic_idx, content, root_idx and
        // parent_idx, with no to_idx key.
        if (it.to_idx > 0) {
            builder.put("to_idx", it.to_idx.toString())
        }
        if (it.root_idx > 0) {
            builder.put("root_idx", it.root_idx.toString())
        }
        if (it.parent_idx > 0) {
            builder.put("parent_idx", it.parent_idx.toString())
        }

        val call = apiService.topicCommentSave(builder.build())
        val response: Response<ApiResponse<TopicComment>>

        try {
            // A failure here leaves nothing to undo on this side, because the form is built but
            // nothing is stored locally before the call.
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // Returns the saved comment as parsed by the server; a null payload gives null rather than
        // an exception, so callers must handle both outcomes.
        return dataResponse as TopicComment?
    }

    /**
     * Loads replies under one comment with the page size fixed at "10"; apart from that it matches
     * the overload below, and both post to apiService.topicCommentSubList.
     */
    fun topicCommentSubList(commentIdx: Int, last_comment_idx: Int?): TopicCommentList? {
        val builder = RequestBodyBuilder()
        builder.put("limit", 10.toString())
        builder.put("comment_idx", commentIdx.toString())
        // As in topicCommentList, the key is sent only when a value is given.
        if (last_comment_idx != null) {
            builder.put("last_comment_idx", last_comment_idx.toString())
        }
        
        val call = apiService.topicCommentSubList(builder.build())
        val response: Response<ApiResponse<TopicCommentList>>

        try {
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        return dataResponse as TopicCommentList?
    }

    /**
     * Kotlin picks this overload whenever a third Int argument is passed; limit is sent exactly as
     * given, so 0 or a negative number reaches the server unchanged.
     */
    fun topicCommentSubList(commentIdx: Int, last_comment_idx: Int?, limit: Int): TopicCommentList? {
        val builder = RequestBodyBuilder()
        builder.put("limit", limit.toString())
        builder.put("comment_idx", commentIdx.toString())
        if (last_comment_idx != null) {
            builder.put("last_comment_idx", last_comment_idx.toString())
        }

        val call = apiService.topicCommentSubList(builder.build())
        val response: Response<ApiResponse<TopicCommentList>>

        try {
            // Same blocking call and exception mapping as every other method here.
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // ClassCastException if the winning field is not a TopicCommentList, null if all fields
        // are null.
        return dataResponse as TopicCommentList?
    }

    /**
     * Deletes a comment by its idx under the key "comment_idx" and returns the raw payload, or
     * null when the server sends none.
     */
    fun topicCommentRemove(commentIdx: Int): Any? {
        val builder = RequestBodyBuilder()
        builder.put("comment_idx", commentIdx.toString())

        val call = apiService.topicCommentRemove(builder.build())
        val response: Response<ApiResponse<Any>>

        try {
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // No cast, so success is judged only by the absence of an exception above, not by the
        // returned value.
        return dataResponse
    }

    /**
     * Sends the comment idx under "comment_idx" to the heart endpoint and returns the parsed
     * TopicCommentHeart.
     */
    fun topicCommentHeart(commentIdx: Int): TopicCommentHeart? {
        val builder = RequestBodyBuilder()
        builder.put("comment_idx", commentIdx.toString())

        val call = apiService.topicCommentHeart(builder.build())
        val response: Response<ApiResponse<TopicCommentHeart>>

        try {
            response = call.execute()
        } catch (e: java.net.SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || body.status == "fail") {
            throw ApiException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        } else if (body.status == "210") {
            throw NotBindPhoneException(if (body.error_message != null) body.error_message!! else if (body.message != null) body.message!! else throw NullPointerException())
        }

        if (body.user != null && (body.user as Any?) is User) {
            (body.user as User).loginStatus = body.loginStatus ?: ""
        }
        if (body.userRegister != null && (body.userRegister as Any?) is User) {
            (body.userRegister as User).loginStatus = body.loginStatus ?: ""
        }

        val dataResponse = body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response

        // Throws ClassCastException when the winning field is not a TopicCommentHeart, for example
        // a string error_code, and returns null when every field is null.
        return dataResponse as TopicCommentHeart?
    }

}
