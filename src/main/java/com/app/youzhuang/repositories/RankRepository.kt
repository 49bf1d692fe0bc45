/*
 * Wraps a set of blocking HTTP calls for product, ranking, skin and age lists and for the user
 * profile, all through ApiService. Every method follows the same path: it builds an optional form
 * body with RequestBodyBuilder, runs the call synchronously, turns transport failures into
 * TimeoutException or LocalIOException, and passes non-success responses to handleResponseError.
 * It then reads the ApiResponse envelope, raising ApiException or NotBindPhoneException from its
 * status fields, and returns the first non-null payload field cast to the expected type. No state
 * is shared between calls, so the methods can be called in any order.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.NewProduct
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserProfile
import com.google.gson.internal.LinkedTreeMap
import java.net.SocketTimeoutException
import java.util.ArrayList

/**
 * Holds a cache, the Retrofit-style service and an Android context, and implements the Repository
 * marker type; each public method does one network round trip and keeps nothing between calls.
 */
class RankRepository(
    private val appCache: AppCache, private val apiService: ApiService, private val context: Context
) : Repository {

    /**
     * Fetches the current user profile with no request parameters; it returns null when the
     * envelope carries no payload in any of its fields, and throws on transport, HTTP or
     * envelope-level failure.
     */
    fun getProfile(): UserProfile? {
        var response: retrofit2.Response<ApiResponse<UserProfile>>
        try {
            // execute() runs the call on the calling thread and blocks until a response or error
            // arrives, so every method here has to be called off the Android main thread.
            response = apiService.getProfile().execute()
        } catch (e: SocketTimeoutException) {
            // Catch clauses are tried top to bottom, so this one must stay above the Throwable
            // clause; otherwise timeouts would be wrapped as LocalIOException like any other
            // failure.
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            // Any other failure from execute(), such as an I/O or conversion error, is wrapped so
            // callers see a single local-failure type.
            throw LocalIOException(e)
        }

        // Non-2xx responses go to handleResponseError first; the body is read only after that call
        // returns.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        // body() is null when the server sent no parsable body, which is reported as a
        // NetworkException instead of being returned as a null result.
        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Because && binds tighter than ||, this reads as (status "1" and (error_code is
            // neither listed code, or the request URL equals AppModule.userLoginSmsUrl)) or status
            // "fail". For example, status "fail" always throws; status "1" with error_code "50007"
            // on any other URL does not match and goes on to the later branches.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                // The message comes from error_message, then message; when both are null a
                // NullPointerException is thrown in place of the ApiException.
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                // When the envelope's user field holds a User, that object's loginStatus is
                // overwritten with the envelope's loginStatus, or "" when that is null, so the
                // returned object carries it. The result is the first non-null of data, user,
                // successValue, paginator, error_code, success, userRegister and response; if all
                // are null the method returns null, and a value of another class fails the cast
                // with ClassCastException.
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                // The same loginStatus copy is done for userRegister, which can itself be the
                // returned value further down the chain.
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as UserProfile?
            }
        }
    }

    /**
     * Fetches a list of new products with no parameters and runs the same timeout, HTTP and
     * envelope handling as getProfile.
     */
    fun newProductList(): List<NewProduct>? {
        var response: retrofit2.Response<ApiResponse<List<NewProduct>>>
        try {
            // Blocking call with no request body.
            response = apiService.newProductList().execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Same envelope test as in getProfile, so error_code only matters when status is "1".
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                // The loginStatus copies run before the payload is chosen, even though this method
                // expects a product list.
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as List<NewProduct>?
            }
        }
    }

    /**
     * Loads the recent-product payload through the service's getTodayList endpoint and returns it
     * as ProductRecent.
     */
    fun productRecent(): ProductRecent? {
        var response: retrofit2.Response<ApiResponse<ProductRecent>>
        try {
            // No parameters are sent, so the result depends only on the server and the session
            // that the service carries.
            response =
                apiService.getTodayList().execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // A null message for a failing status ends in NullPointerException, as in the methods
            // above.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as ProductRecent?
            }
        }
    }

    /**
     * Fetches the personalised product payload as a single ProductForYou object, not a list.
     */
    fun forYouList(): ProductForYou? {
        var response: retrofit2.Response<ApiResponse<ProductForYou>>
        try {
            // Same blocking execute and exception mapping as the other fetches.
            response = apiService.forYouList().execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as ProductForYou?
            }
        }
    }

    /**
     * Fetches the hot-search product list for the personalised section; it returns the same
     * List<NewProduct> shape as newProductList, through a different endpoint.
     */
    fun forYouHotSearchList(): List<NewProduct>? {
        var response: retrofit2.Response<ApiResponse<List<NewProduct>>>
        try {
            // Blocking call; a socket timeout becomes java.util.concurrent.TimeoutException.
            response = apiService.forYouHotSearchList().execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as List<NewProduct>?
            }
        }
    }


    /**
     * Pages through the skin ranking with caller-chosen page size. The outer first pair is (page,
     * limit) and the second is (category id, skin type), so Pair(Pair(2, 20), Pair("x", 1)) sends
     * page "2", limit "20", pro_catehiNo "x", skin_type "1".
     */
    fun skinRankingList(it: Pair<Pair<Int, Int>, Pair<String, Int>>): LoadMoreResponse<Rank>? {
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // All values go into the form body as strings; the Int fields are converted with
            // toString().
            response = apiService.skinRankingList(
                RequestBodyBuilder()
                    .put("limit", it.first.second.toString())
                    .put("page", it.first.first.toString())
                    .put("pro_catehiNo", it.second.first)
                    .put("skin_type", it.second.second.toString()).build()
            ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Paging data comes back inside LoadMoreResponse; the cast checks only that raw class,
            // not its Rank type argument.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }
    /**
     * Overload of the paged skin ranking with the page size fixed at 10. The triple is (page,
     * category id, skin type), so Triple(3, "x", 2) sends page "3", limit "10", pro_catehiNo "x",
     * skin_type "2".
     */
    fun skinRankingList(it: Triple<Int, String, Int>):LoadMoreResponse<Rank>? {
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // Kotlin picks this overload or the one above from the argument type, Triple versus
            // nested Pair.
            response = apiService.skinRankingList(
                RequestBodyBuilder()
                    .put("limit", "10")
                    .put("page", "${it.first}")
                    .put("pro_catehiNo", it.second)
                    .put("skin_type", it.third.toString()).build()
            ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Envelope errors are raised exactly as for the Pair overload.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }

    /**
     * Loads a short preview of the ranking for one category: always page 1 with at most 3 entries,
     * using the same endpoint as skinRankingList.
     */
    fun homeRankingList(it: String): LoadMoreResponse<Rank>?{
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // No skin_type key is put in the body, unlike the skinRankingList overloads, so only
            // the category filter is sent.
            response = apiService.skinRankingList(
                RequestBodyBuilder()
                    .put("limit", "3")
                    .put("page", "1")
                    .put("pro_catehiNo", it).build()
            ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // A payload of null is returned as-is, which callers must handle as "no preview".
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }

    /**
     * Loads the first page of 10 ranked items for a (category id, skin type) pair; for example
     * Pair("x", 4) sends page "1", limit "10", pro_catehiNo "x", skin_type "4".
     */
    fun rankingAllList(it: Pair<String, Int>): LoadMoreResponse<Rank>? {
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // Reuses the skinRankingList endpoint, so it always gets the first page and cannot
            // page further.
            response = apiService.skinRankingList(
                RequestBodyBuilder()
                    .put("limit", "10")
                    .put("page", "1")
                    .put("pro_catehiNo", it.first)
                    .put("skin_type", it.second.toString()).build()
            ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Same status checks as the other ranking calls.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }

    /**
     * Fetches skin test data through the separate getSkinData endpoint with 10 items per page. The
     * triple is (page, test_type, test_type_status), so Triple(1, 2, 0) sends page "1", test_type
     * "2", test_type_status "0".
     */
    fun getSkinData(it: Triple<Int, Int, Int>):LoadMoreResponse<Rank>?{
        var response:retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try{
            // Each Int is converted to a string before it goes into the form body.
            response = apiService.getSkinData(
                RequestBodyBuilder()
                    .put("limit", "10")
                    .put("page", it.first.toString())
                    .put("test_type", it.second.toString())
                    .put("test_type_status", it.third.toString())
                    .build()
            ).execute()
        }catch (e:SocketTimeoutException){
            throw java.util.concurrent.TimeoutException()
        }catch (e:Throwable){
            throw LocalIOException(e)
        }
        // Same HTTP error handling, written here in a more compact layout.
        if (!response.isSuccessful){
            handleResponseError(response)
        }
        val body = response.body()
        // A missing body is reported as NetworkException, as elsewhere.
        if (body == null){
            throw NetworkException("Body null")
        }else{
            // Same condition as in getProfile; precedence makes the "fail" status test independent
            // of error_code.
            return if (body.status=="1" && (body.error_code!="50007" && body.error_code!="50009" || response.raw().request.url.toString()==AppModule.userLoginSmsUrl) || body.status=="fail"){
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status=="210"){
                // The fallback message and NullPointerException behave as in the expanded methods
                // above.
                throw NotBindPhoneException(body.error_message ?: (body.message ?: throw  java.lang.NullPointerException()) )
            }else{
                // Both loginStatus copies are kept here too, before the payload is chosen.
                if (body.user !=null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus?:""
                if (body.userRegister!=null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus = body.loginStatus ?:""
                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }

    /**
     * Pages a ranking filtered by a skin type value with 10 items per page, through the
     * skinRankingList endpoint. The pair is (page, pro_Skintype), and categoryNo is always "3".
     * For example Pair(2, 5) sends page "2", limit "10", categoryNo "3", pro_Skintype "5".
     */
    fun getAgeData(it: Pair<Int, Int>): LoadMoreResponse<Rank>? {
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // The key names differ from the other skinRankingList bodies (categoryNo and
            // pro_Skintype instead of pro_catehiNo and skin_type), so these two cannot be swapped.
            response = apiService.skinRankingList(
                RequestBodyBuilder()
                    .put("limit", "10")
                    .put("page", "${it.first}")
                    .put("categoryNo", "3")
                    .put("pro_Skintype", it.second.toString()).build()
            ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Errors from the envelope are raised as in the other methods.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }

    /**
     * Pages a ranking filtered by age through the rankingListByCate endpoint with 10 items per
     * page. The pair is (page, age string), and cateNo is always "3". For example Pair(1, "20")
     * sends page "1", age "20".
     */
    fun rankingListByCate(it: Pair<Int, String>): LoadMoreResponse<Rank>? {
        var response: retrofit2.Response<ApiResponse<LoadMoreResponse<Rank>>>
        try {
            // The age is sent exactly as the caller gives it, with no conversion or checking.
            response =
                apiService.rankingListByCate(
                    RequestBodyBuilder()
                        .put("limit", "10")
                        .put("page", "${it.first}")
                        .put("age", it.second)
                        .put("cateNo", "3")
                        .build()
                ).execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Same envelope handling; a null payload returns null.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LoadMoreResponse<Rank>?
            }
        }
    }



    /**
     * Fetches grouped product suggestions as Gson's LinkedTreeMap, whose keys iterate in the order
     * they were inserted, here the order Gson read them from the JSON. Each key maps to an
     * ArrayList of Product.
     */
    fun foryouHowAbout(): LinkedTreeMap<String, ArrayList<Product>>? {
        var response: retrofit2.Response<ApiResponse<LinkedTreeMap<String, ArrayList<Product>>>>
        try {
            // Blocking call with no request body, mapped to the same exceptions as every other
            // method.
            response = apiService.foryouHowAbout().execute()
        } catch (e: SocketTimeoutException) {
            throw java.util.concurrent.TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body()

        if (body == null) {
            throw NetworkException("Body null")
        } else {
            // Same status checks; only the final cast target differs from the other methods.
            return if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl) || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message ?: throw java.lang.NullPointerException())
            } else if (body.status == "210") {
                throw NotBindPhoneException(
                    body.error_message ?: (body.message ?: throw java.lang.NullPointerException())
                )
            } else {
                // Even for this map payload the loginStatus copies run, and they change nothing
                // unless user or userRegister is set.
                if (body.user != null && (body.user as Any?) is User) (body.user as User).loginStatus = body.loginStatus ?: ""
                if (body.userRegister != null && (body.userRegister as Any?) is User) (body.userRegister as User).loginStatus =
                    body.loginStatus ?: ""

                (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as LinkedTreeMap<String, ArrayList<Product>>?
            }
        }
    }

}
