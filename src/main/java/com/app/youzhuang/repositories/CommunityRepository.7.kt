package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.SearchForm
import okhttp3.MultipartBody
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * Every method here calls Retrofit's blocking execute(), so callers must run them off the main
 * thread. Each method ends with the same checks on the response envelope and then returns
 * whichever payload field the server filled.
 */
class CommunityRepository(private val apiService: ApiService) : Repository {

    /**
     * Sends topic_idx, limit and page as multipart form fields and returns one page of replies for
     * that topic.
     */
    fun selfGetReply(topic_idx: String, page: String, limit: String): LoadMoreResponse<CommunityCommentChilds> {
        val builder = RequestBodyBuilder()
            .put("topic_idx", topic_idx)
            .put("limit", limit)
            .put("page", page)
        // Network failures from execute() are not caught here and reach the caller unchanged,
        // unlike the report and product methods further down.
        val resp = apiService.selfGetReply(buildMultipart(builder)).execute()
        // Non-2xx responses go to handleResponseError. The code after this call assumes that a
        // failed response does not continue with a usable body.
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        // A 2xx response with an empty or unparsable body is turned into a NetworkException, so
        // nothing past this line sees a null envelope.
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
            || (res.status == ("fail"))
        ) {
            // The server's error_message is preferred over message. If both are null, a bare
            // NullPointerException is thrown instead of an ApiException, so callers catching only
            // ApiException will miss it.
            throw ApiException(res.error_message ?: res.message ?: throw NullPointerException())
        } else if (res.status == ("210")) {
            // Status "210" gets its own exception type so callers can send the user to phone
            // binding instead of showing a generic error.
            throw NotBindPhoneException(res.error_message ?: res.message ?: throw NullPointerException())
        } else {
            // The envelope carries loginStatus beside the user rather than inside it. It is copied
            // onto the User here, or "" when absent, so the returned object is complete. This must
            // happen before the return below.
            if ((res.user != null)
                && (res.user is com.app.youzhuang.models.User)
            ) {
                (res.user as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            // userRegister gets the same loginStatus treatment as user.
            if ((res.userRegister != null)
                && (res.userRegister is com.app.youzhuang.models.User)
            ) {
                (res.userRegister as com.app.youzhuang.models.User).loginStatus = res.loginStatus ?: ""
            }
            // The first non-null payload field wins, in this order. For example, with data null
            // and user set, the User is returned and the cast to LoadMoreResponse fails with
            // ClassCastException. If every field is null, casting null to this non-null type
            // throws. The generic argument is not checked at runtime.
            return (res.data
                ?: res.user
                ?: res.successValue
                ?: res.paginator
                ?: res.error_code
                ?: res.success
                ?: res.userRegister
                ?: res.response) as LoadMoreResponse<CommunityCommentChilds>
        }
    }

    /**
     * level and comment_idx select which comment's replies are paged. All four values are sent as
     * strings.
     */
    fun getCommentReplies(level: String, page: String, limit: String, comment_idx: String): LoadMoreResponse<CommunityCommentChilds> {
        val builder = RequestBodyBuilder()
            .put("level", level)
            .put("limit", limit)
            .put("page", page)
            .put("comment_idx", comment_idx)
        val resp = apiService.getCommentReplies(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as LoadMoreResponse<CommunityCommentChilds>
        }
    }

    /**
     * Returns a page of top-level comments for a topic, using the same page and limit fields as
     * the reply methods.
     */
    fun getCommentsByTopicIdx(topic_idx: String, page: String, limit: String): LoadMoreResponse<CommunityComment> {
        val builder = RequestBodyBuilder()
            .put("topic_idx", topic_idx)
            .put("limit", limit)
            .put("page", page)
        val resp = apiService.getCommentsByTopicIdx(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as LoadMoreResponse<CommunityComment>
        }
    }

    /**
     * idx is optional. When it is null the request is sent with no fields at all.
     */
    fun selfGetComments(idx: String?): LoadMoreResponse<Community> {
        val builder = RequestBodyBuilder()
        if (idx != null) {
            builder.put("idx", idx.toString())
        }
        val resp = apiService.selfGetComments(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as LoadMoreResponse<Community>
        }
    }

    /**
     * Each entry of files becomes one image part named files[0], files[1], and so on, in
     * collection order. The Community fields that are null are left out of the form, so the server
     * receives only the ones that are set.
     */
    fun setCommunitySave(it: Community, files: Collection<String>): CommonResponse<Any> {
        val parts: MutableList<MultipartBody.Part> = files
            .map { scalePhoto(it, MyApplication.context) }
            .mapIndexed { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val builder = RequestBodyBuilder()
        if (it.idx != null) {
            builder.put("idx", it.idx.toString())
        }
        if (it.title != null) {
            builder.put("title", it.title.toString())
        }
        if (it.content != null) {
            builder.put("content", it.content.toString())
        }
        // The form fields and the image parts are sent as two separate arguments of one multipart
        // request.
        val resp = apiService.setCommunitySave(buildMultipart(builder), parts.toTypedArray()).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    /**
     * idx is required here. The payload is cast to CommonResponse<Community>, so the same
     * first-non-null rule decides what comes back.
     */
    fun getCommunityDetail(idx: String): CommonResponse<Community> {
        val builder = RequestBodyBuilder()
            .put("idx", idx)
        val resp = apiService.getCommunityDetail(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Community>
        }
    }

    /**
     * follow and target_idx are passed through exactly as given. This method does not interpret
     * the follow value.
     */
    fun self_follow(follow: String, target_idx: String): CommonResponse<Any> {
        val builder = RequestBodyBuilder()
            .put("follow", follow)
            .put("target_idx", target_idx)
        val resp = apiService.self_follow(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    /**
     * Only topic_idx is sent. Whether the call adds or removes the like is decided by the server,
     * not by this code.
     */
    fun setCommunityLike(topic_idx: String): CommonResponse<Any> {
        val builder = RequestBodyBuilder()
            .put("topic_idx", topic_idx)
        val resp = apiService.setCommunityLike(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    fun setCommentLike(comment_idx: String): CommonResponse<Any> {
        val builder = RequestBodyBuilder()
            .put("comment_idx", comment_idx)
        val resp = apiService.setCommentLike(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    /**
     * article_idx, content and level are all required strings. An empty content is still sent as
     * given.
     */
    fun communityComment(article_idx: String, content: String, level: String): CommonResponse<Any> {
        val builder = RequestBodyBuilder()
            .put("article_idx", article_idx)
            .put("content", content)
            .put("level", level)
        val resp = apiService.communityComment(buildMultipart(builder)).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    /**
     * Only the non-null rating fields are sent. score is sent as its toString() form. Images use
     * the same files[index] part names as the community save.
     */
    fun saveRatingForOrder(it: CommunityOrderRating, files: Collection<String>): CommonResponse<Any> {
        val parts: MutableList<MultipartBody.Part> = files
            .map { scalePhoto(it, MyApplication.context) }
            .mapIndexed { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val builder = RequestBodyBuilder()
        if (it.idx != null) {
            builder.put("idx", it.idx.toString())
        }
        if (it.content != null) {
            builder.put("content", it.content.toString())
        }
        if (it.order_idx != null) {
            builder.put("order_idx", it.order_idx.toString())
        }
        if (it.score != null) {
            builder.put("score", it.score.toString())
        }
        if (it.shop_idx != null) {
            builder.put("shop_idx", it.shop_idx.toString())
        }
        if (it.item_idx != null) {
            builder.put("item_idx", it.item_idx.toString())
        }
        val resp = apiService.saveRatingForOrder(buildMultipart(builder), parts.toTypedArray()).execute()
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as CommonResponse<Any>
        }
    }

    /**
     * Unlike the methods above, this returns the raw first non-null payload field without a cast,
     * and it may return null when every field is empty.
     */
    fun reportArticleSave(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("comment_idx", it.comment_idx.toString())
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { scalePhoto(it, MyApplication.context) }
            .mapIndexed { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        // The call is built first and executed inside the try, so only failures during execution
        // are remapped.
        val call = apiService.reportArticleSave(buildMultipart(builder), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            // A socket timeout becomes java.util.concurrent.TimeoutException with no cause
            // attached. Every other Throwable, including non-IO errors, is wrapped in
            // LocalIOException.
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
     * This is the same flow as reportArticleSave, but the target is sent as article_idx instead of
     * comment_idx.
     */
    fun setArticleComplain(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("article_idx", it.article_idx.toString())
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { scalePhoto(it, MyApplication.context) }
            .mapIndexed { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val call = apiService.setArticleComplain(buildMultipart(builder), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
     * save_status is always sent as "1". The target goes in community_idx.
     */
    fun communityReportSave(it: ReportCommentForm): Any? {
        val builder = RequestBodyBuilder()
            .put("content", it.content)
            .put("reason", it.reason)
            .put("save_status", 1.toString())
            .put("community_idx", it.community_idx.toString())
        val parts: MutableList<MultipartBody.Part> = it.files
            .map { scalePhoto(it, MyApplication.context) }
            .mapIndexed { index, file -> file.toImagePart("files[$index]") }
            .toMutableList()
        val call = apiService.communityReportSave(buildMultipart(builder), parts.toTypedArray())
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
     * Returns null only when every payload field is null, because the cast is to a nullable type.
     * Any other payload type still fails the cast.
     */
    fun productList(it: SearchForm): LoadMoreResponse<Product>? {
        // The page size is fixed at 10 and the sort defaults to pro_searchNo.
        val builder = RequestBodyBuilder()
            .put("page", it.page.toString())
            .put("sort", "pro_searchNo")
            .put("limit", 10.toString())
        // A non-empty caller sort is put a second time under the same "sort" key. Which value the
        // server receives depends on how RequestBodyBuilder handles a repeated key.
        if (!it.sort.isNullOrEmpty()) {
            builder.put("sort", it.sort!!)
        }
        // The terms are indexed from zero as searchs[0], searchs[1], and so on, matching the order
        // of the characters.
        if (!it.searchs.isNullOrEmpty()) {
            // each character of the search text is sent as its own term
            it.searchs?.map (Any::toString)
                ?.forEachIndexed { index, item ->
                    builder.put("searchs[$index]", item)
                }
        }
        val call = apiService.productList(buildMultipart(builder))
        val resp = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!resp.isSuccessful) {
            resp.handleResponseError()
        }
        val res = resp.body() ?: throw NetworkException("Body null")
        if ((res.status == ("1")
                    && ((res.error_code != "50007")
                    || (res.error_code != "50009")
                    || (resp.raw().request().url().toString() == ("https://api.shop.example/api/user_login_sms"))))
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
                ?: res.response) as LoadMoreResponse<Product>?
        }
    }

}
