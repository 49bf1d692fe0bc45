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
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.EventRoom
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommentForm
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.Response

// Each request method runs a call, checks the response for errors and picks the result payload.
class CommunityRepository(
    private val apiService: ApiService
) : Repository {

    fun communityList(pair: Pair<Int, String>): LoadMoreResponse<Community>? {
        // pair.first is the page number and pair.second the search option. Page size is fixed at
        // 6.
        val form = RequestBodyBuilder().put("page", pair.first.toString()).put("search_option", pair.second).put("limit", "6")
        val apiRequest = apiService.communityList(form.build())
        // execute() is synchronous and blocks the calling thread until the response or a failure
        // arrives.
        val response = context { apiRequest.execute() }
        // The HTTP status is checked before the body is read, because body() is null for non-2xx
        // responses.
        checkHttpResponse(response)
        // A successful response with no body is treated as a network failure rather than as an
        // empty result.
        val responseBody = response.body() ?: throw NetworkException("Body null")
        // The body can still carry an error status even after a 2xx response.
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun communityListHot(pair: Pair<Int, String>): LoadMoreResponse<Community>? {
        val form = RequestBodyBuilder().put("page", pair.first.toString()).put("search_option", pair.second).put("limit", "6")
        val apiRequest = apiService.communityListHot(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun communityListNews(pair: Pair<Int, String>): LoadMoreResponse<Community>? {
        val form = RequestBodyBuilder().put("page", pair.first.toString()).put("search_option", pair.second).put("limit", "6")
        val apiRequest = apiService.communityListNews(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun myCommunityList(page: Int): LoadMoreResponse<Community>? {
        val form = RequestBodyBuilder().put("page", page.toString())
        val apiRequest = apiService.myCommunityList(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun myCommunityListModifyMake(page: Int): LoadMoreResponse<Community>? {
        val form = RequestBodyBuilder().put("page", page.toString())
        val apiRequest = apiService.myCommunityListModifyMake(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun communityCollectionList(page: Int): LoadMoreResponse<Community>? {
        val form = RequestBodyBuilder().put("page", page.toString())
        val apiRequest = apiService.communityCollectionList(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun eventRoomList(page: Int, sort: String? = null): LoadMoreResponse<EventRoom>? {
        val form = RequestBodyBuilder().put("page", page.toString())
        // sort is sent only when it is non-null and non-blank; otherwise the request has no sort
        // key at all.
        if (sort.isNullOrBlank().not()) {
            form.put("sort", sort!!)
        }
        val apiRequest = apiService.eventRoomList(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun eventRoomView(idx: Int): EventRoom? {
        // view_status is always sent as "Y".
        val form = RequestBodyBuilder().put("event_idx", idx.toString()).put("view_status", "Y")
        val apiRequest = apiService.eventRoomView(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun communityInfo(idx: Int): Community? {
        // view_status is always sent as "Y".
        val form = RequestBodyBuilder().put("community_idx", idx.toString()).put("view_status", "Y")
        val apiRequest = apiService.communityInfo(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun commentList(it: Pair<Int, Int>): LoadMoreResponse<Comment>? {
        // pair.first is the page and pair.second the community idx, so the order differs from the
        // form fields. Page size is fixed at 5.
        val form = RequestBodyBuilder().put("community_idx", it.second.toString()).put("page", it.first.toString()).put("limit", "5")
        val apiRequest = apiService.commentList(form.build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun commentSubList(it: Pair<Int?, Int>): LoadMoreResponse<Comment>? {
        // Page size is fixed at 6. it.second is the parent comment idx.
        val form = RequestBodyBuilder().put("limit", (6).toString()).put("comment_idx", it.second.toString())
        // A null it.first omits last_comment_idx, which requests the first batch; otherwise it
        // acts as the cursor for the next batch.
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
        // The comment content is sent as both title and content.
        val body = RequestBodyBuilder().put("community_idx", it.community_idx.toString()).put("save_status", it.save_status.toString()).put("title", it.content).put("content", it.content)
        // root_idx and to_idx are sent together, and only when root_idx is positive. A value of
        // zero or below sends neither.
        if(it.root_idx > 0) {
            body.put("root_idx", it.root_idx.toString()).put("to_idx", it.to_idx.toString())
        }
        // parent_idx is sent only when it is positive, independently of root_idx.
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

    fun commentHeartSave(id: Int): Comment? {
        val apiRequest = apiService.commentHeartSave(RequestBodyBuilder().put("comment_idx", id.toString()).build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    fun communityCollectionSave(id: Int): Community? {
        val apiRequest = apiService.communityCollectionSave(RequestBodyBuilder().put("community_idx", id.toString()).build())
        val response = context { apiRequest.execute() }
        checkHttpResponse(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        checkApiResponse(response, responseBody)
        return responseBody.result()
    }

    /**
     * The result type is Any?, because the caller takes whatever payload field result() picks.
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
        // SocketTimeoutException must be caught before Throwable; in the reverse order every
        // timeout would be wrapped as LocalIOException instead of becoming TimeoutException.
        try {
            return block()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Any other failure from the call, runtime exceptions included, is wrapped so callers
            // see a single local error type.
            throw LocalIOException(e)
        }
    }

    /**
     * Only non-2xx responses are passed to handleResponseError.
     */
    private fun <T> checkHttpResponse(response: Response<T>) {
        if (!response.isSuccessful) {
            response.handleResponseError()
        }
    }

    // Turns an error status in the body into an ApiException, or a NotBindPhoneException for status "210".
    private fun checkApiResponse(response: Response<*>, responseBody: ApiResponse<*>) {
        if (responseBody.status == "1" && (responseBody.error_code != "50007" || responseBody.error_code != "50009"
                        || response.raw().request().url().toString() == "https://api.service.example/api/user_login_sms")
                || responseBody.status == "fail") {
            // error_message takes priority; message is the fallback and must be non-null here.
            throw ApiException(responseBody.error_message ?: responseBody.message!!)
        }
        // Checked only after the general error check, so this throws only when that check did not.
        // If both error_message and message are null, the !! throws NullPointerException instead.
        if (responseBody.status == "210") {
            throw NotBindPhoneException(responseBody.error_message ?: responseBody.message!!)
        }
    }

    // Copies the login status onto the returned users and picks the first non-null payload field.
    @Suppress("UNCHECKED_CAST")
    private fun <T> ApiResponse<T>.result(): T? {
        // Copied to a local so the smart cast holds; a null loginStatus is stored as an empty
        // string.
        val user = user
        if (user != null && user is User) {
            user.loginStatus = loginStatus ?: ""
        }
        // Same as for user, applied to the userRegister payload.
        val userRegister = userRegister
        if (userRegister != null && userRegister is User) {
            userRegister.loginStatus = loginStatus ?: ""
        }
        // Returns the first non-null field in this fixed order: data, user, successValue,
        // paginator, error_code, success, userRegister, response. For example, with data null and
        // user set, the user is returned. The cast is unchecked, so a payload of the wrong type
        // fails only when the caller uses it.
        return (data ?: user ?: successValue ?: paginator ?: error_code ?: success ?: userRegister ?: response) as T?
    }

}
