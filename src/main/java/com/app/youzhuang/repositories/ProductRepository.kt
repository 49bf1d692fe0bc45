/*
 * Wraps the product, review, welfare and boutique endpoints of ApiService in blocking calls, each
 * of which turns a remote reply into one typed value or an exception. Every method builds a
 * request (a form body from RequestBodyBuilder, a multipart body with scaled image parts, or
 * nothing for getReviewKeywords) and runs the Retrofit Call synchronously. Transport failures are
 * mapped to TimeoutException or LocalIOException, and non-2xx replies go to handleResponseError.
 * The code then reads the ApiResponse status and error_code to choose between ApiException,
 * NotBindPhoneException and a result. On success, any User in the reply gets the reply's
 * loginStatus copied onto it, and the first non-null payload field is cast to the method's return
 * type.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder

import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.models.CarefullyChosen
import com.app.youzhuang.models.CarefullyChosenList
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.GProduct
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewCommentList
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.User
import com.app.youzhuang.models.Welfare
import com.app.youzhuang.models.WelfareContras
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.models.form.ReviewFormResponse

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import okhttp3.MultipartBody

import retrofit2.Call

/**
 * The constructor receives the cache, service and context as read-only fields, and each method
 * reaches the network only through apiService. No method writes a field, so one call never changes
 * what a later call sees, and the methods can be invoked in any order.
 */
class ProductRepository(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {

    /**
     * Fetches one product as DProduct. The user id is sent only when it names someone: userId = 42
     * adds user_id "42", while null or 0 leaves the body with product_id alone.
     */
    fun productGetInfo(productID: Int, userId: Int?): DProduct? {
        val body = RequestBodyBuilder()
            .put("product_id", productID.toString())
            .apply {
                // Null and 0 are both treated as "no user". apply keeps this conditional put
                // inside the builder chain, so it runs before build().
                if (userId != null && userId != 0) {
                    put("user_id", userId.toString())
                }
            }.build()
        // This only creates the Retrofit Call; nothing goes over the network until execute()
        // below.
        val call = apiService.productGetInfo(body)

        // execute() runs synchronously and blocks the calling thread until the reply arrives or
        // fails. The try expression either yields the Response or throws, so response is never
        // left unset.
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            // This clause must stay above the Throwable clause, or socket timeouts would be
            // wrapped as LocalIOException. It throws a fresh java.util.concurrent.TimeoutException
            // that carries neither the original message nor its cause.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every other Throwable thrown by execute() is wrapped in LocalIOException with the
            // original passed in, so callers see one exception type for local and transport
            // failures.
            throw LocalIOException(e)
        }
        // isSuccessful holds only for HTTP codes 200 to 299, so a 404 or 500 reply is handed to
        // handleResponseError before the body is read.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // Retrofit returns a null body() for non-2xx replies and for 204/205. If
        // handleResponseError returns without throwing, those cases end here as
        // NetworkException("Body null").
        val it = response.body() ?: throw NetworkException("Body null")


        // Because && binds tighter than ||, this reads as (status "1" and (error_code not "50007"
        // and not "50009", or URL equals userLoginSmsUrl)) or status "fail". Traced: status "1"
        // with error_code "50007" on another URL does not throw; the same reply from
        // userLoginSmsUrl throws; status "1" with error_code "7" throws; status "fail" always
        // throws.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            // The message is error_message when it is non-null, otherwise message. When both are
            // null, a NullPointerException is thrown instead of the ApiException.
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        // Status "210" cannot overlap the check above, which fires only for "1" or "fail". It
        // raises NotBindPhoneException using the same message choice and the same null behaviour.
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        // The runtime is-check on the Any? view means a user field holding a non-User value is
        // left alone instead of failing the cast. A User is patched in place with the reply's
        // loginStatus, falling back to an empty string when absent.
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        // userRegister gets the same patch independently, so when both fields hold a User, both
        // receive the loginStatus.
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The payload is the first non-null field of the response
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as DProduct?
    }


    /**
     * Loads one goods record as GProduct, sending its id as the single form field "id". The reply
     * checks, User patching and payload order repeat productGetInfo's, so a change to the reply
     * contract must be made here too.
     */
    fun goodsDetails(goodID: Int): GProduct? {
        val body = RequestBodyBuilder()
            .put("id", goodID.toString())
            .build()
        // apiService.goodsDetails gets the finished body; the Call is executed once below and not
        // reused.
        val call = apiService.goodsDetails(body)

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            // A socket timeout becomes TimeoutException here as well; other execute() failures
            // become LocalIOException.
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            // If handleResponseError returns, a non-2xx reply still ends at the body null check
            // below.
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Traced for this endpoint: status "1" with error_code "50009" passes through to payload
        // selection, while status "0" never throws here whatever error_code holds.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        // The patch only changes the User object in this reply; the GProduct returned below is a
        // different field unless data is empty.
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // successValue and paginator come before error_code in the chain. Take a reply that passed
        // the check with status "1" and error_code "50009" but has data, user, successValue and
        // paginator all null: the chain yields that string, and the GProduct? cast then throws
        // ClassCastException.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as GProduct?
    }

    /**
     * Sends product_id to the storeProduct endpoint and returns the DProduct from the reply. It
     * follows productGetInfo's steps without the optional user_id field.
     */
    fun storeProduct(productID: Int): DProduct? {
        val body = RequestBodyBuilder()
            .put("product_id", productID.toString())
            .build()
        // The body already holds product_id as a string, e.g. productID 305 is sent as "305".
        val call = apiService.storeProduct(body)
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // execute() failures other than socket timeouts surface as LocalIOException carrying
            // the original throwable.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")

        // A status "fail" reply throws no matter what error_code or the URL holds, because that
        // operand stands alone on the right of the outer ||.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        // Only a value whose runtime type is User is patched; other values in user are skipped.
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // A reply whose data holds the product returns it directly, since data is first in the
        // chain.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as DProduct?
    }



    /**
     * Removes a review or, when isSub is true, one of its sub-entries. The flag picks both the
     * form key (review_memo_id or review_id) and the endpoint, and reviewID is sent unchanged. The
     * if/else is an expression, so each branch's last line is the method's value, returned without
     * a cast.
     */
    fun productRemoveReview(reviewID: Int, isSub: Boolean): Any? {
        return if (isSub) {
            // Sub branch: the id goes out under review_memo_id, e.g. reviewID 12 sends
            // review_memo_id "12".
            val body = RequestBodyBuilder()
                .put("review_memo_id", reviewID.toString())
                .build()
            // This branch calls productRemoveSubReview, never productRemoveReview, so both the key
            // and the endpoint must change together.
            val call = apiService.productRemoveSubReview(body)
            val response = try {
                call.execute()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: Throwable) {
                // Wrapping keeps the sub branch's failures the same type as the main branch's.
                throw LocalIOException(e)
            }

            if (!response.isSuccessful) {
                handleResponseError(response)
            }
            val it = response.body() ?: throw NetworkException("Body null")


            // The URL in this check comes from this branch's own response, so it reflects the
            // sub-entry endpoint's request.
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
                throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if (it.status == "210") {
                throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            // The User patch runs before the payload is chosen, so a returned User already carries
            // loginStatus.
            if(it.user != null && (it.user as Any?) is User){
                (it.user as User).loginStatus = it.loginStatus ?: "";
            }
            if(it.userRegister != null && (it.userRegister as Any?) is User){
                (it.userRegister as User).loginStatus = it.loginStatus ?: "";
            }
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        } else {
            // Main branch: the same id goes out under review_id instead.
            val body = RequestBodyBuilder()
                .put("review_id", reviewID.toString())
                .build()
            // The main-review endpoint is used only when isSub is false.
            val call = apiService.productRemoveReview(body)

            val response = try {
                call.execute()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: Throwable) {
                throw LocalIOException(e)
            }
            if (!response.isSuccessful) {
                handleResponseError(response)
            }
            val it = response.body() ?: throw NetworkException("Body null")


            // Same decision as the sub branch; status "1" with error_code "50007" or "50009" is
            // still returned as a value unless the URL matches userLoginSmsUrl.
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
                throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if (it.status == "210") {
                throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            // Patching is identical in both branches.
            if(it.user != null && (it.user as Any?) is User){
                (it.user as User).loginStatus = it.loginStatus ?: "";
            }
            if(it.userRegister != null && (it.userRegister as Any?) is User){
                (it.userRegister as User).loginStatus = it.loginStatus ?: "";
            }
            (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
        }
    }

    /**
     * Likes a review or sub-entry, choosing the key and endpoint the same way productRemoveReview
     * does. Each branch returns early with its own Review? cast. The suffixed names
     * (body2/response2 for sub, body1/response1 for main) keep the two paths' variables apart.
     */
    fun productLikeReview(reviewID: Int, isSub: Boolean): Review? {
        if (isSub) {
            // review_memo_id identifies the sub-entry, e.g. reviewID 7 sends "7".
            val body2 = RequestBodyBuilder()
                .put("review_memo_id", reviewID.toString())
                .build()
            // productLikeSubReview serves the sub branch only.
            val call2 = apiService.productLikeSubReview(body2)
            val response2 = try {
                call2.execute()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: Throwable) {
                throw LocalIOException(e)
            }

            if (!response2.isSuccessful) {
                // handleResponseError receives response2, the sub branch's reply.
                handleResponseError(response2)
            }
            val it = response2.body() ?: throw NetworkException("Body null")


            // This check reads the request URL from response2. A copy of this block must use the
            // response variable of its own branch.
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response2.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
                throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if (it.status == "210") {
                throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if(it.user != null && (it.user as Any?) is User){
                (it.user as User).loginStatus = it.loginStatus ?: "";
            }
            if(it.userRegister != null && (it.userRegister as Any?) is User){
                (it.userRegister as User).loginStatus = it.loginStatus ?: "";
            }
            // The cast throws ClassCastException if the winning field is not a Review, for example
            // when only user is set.
            return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as Review?
        } else {
            // Main branch: the same id is sent as review_id.
            val body1 = RequestBodyBuilder()
                .put("review_id", reviewID.toString())
                .build()
            // productLikeReview serves the main branch only.
            val call1 = apiService.productLikeReview(body1)
            val response1 = try {
                call1.execute()
            } catch (e: SocketTimeoutException) {
                throw TimeoutException()
            } catch (e: Throwable) {
                throw LocalIOException(e)
            }
            if (!response1.isSuccessful) {
                handleResponseError(response1)
            }
            val it = response1.body() ?: throw NetworkException("Body null")


            // Here the URL comes from response1, the main-review reply.
            if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response1.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
                throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if (it.status == "210") {
                throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
            }
            if(it.user != null && (it.user as Any?) is User){
                (it.user as User).loginStatus = it.loginStatus ?: "";
            }
            if(it.userRegister != null && (it.userRegister as Any?) is User){
                (it.userRegister as User).loginStatus = it.loginStatus ?: "";
            }
            // data is preferred over every other field when choosing the Review.
            return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as Review?
        }
    }

    /**
     * Fetches the review keywords. apiService.getReviewKeywords takes no arguments, so this method
     * alone builds no RequestBodyBuilder body.
     */
    fun getReviewKeywords(): ReviewKeyword? {
        val call = apiService.getReviewKeywords()

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Failures while executing the argument-less call are wrapped the same way as
            // elsewhere.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Status and error_code are read exactly as in the other methods, even though no body was
        // sent.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // A null result means every payload field was null.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewKeyword?
    }

    /**
     * Uploads a new main review as multipart. Text fields become parts via buildMultipart, and
     * each path in form.files is scaled with MyApplication.context and turned into an image part.
     */
    fun productSaveMainReview(form: ReviewForm): Any? {
        val parts = arrayOfNulls<MultipartBody.Part>(form.files.size)
        val list = mutableListOf<MultipartBody.Part>()
        // build() is never called here; the builder is kept so buildMultipart can produce the text
        // parts at call time. product_id, grade and type go through toString(), while content and
        // keyword_id are put as they are.
        val body = RequestBodyBuilder()
            .put("product_id", form.product_id.toString())
            .put("grade", form.grade.toString())
            .put("content", form.content)
            .put("keyword_id", form.keyword_id)
            .put("type", form.type.toString())
        // Scaling runs on the calling thread, one file at a time, in the order of form.files,
        // before any network work starts.
        val files = form.files.map { it.scalePhoto(MyApplication.context) }.toMutableList()
        // mapIndexedNotNull keeps the index from the scaled list but drops paths whose toImagePart
        // returns null. If the second of three photos yields null, the parts are named files[0]
        // and files[2]. An empty form.files gives an empty array.
        val fileParts = files.mapIndexedNotNull { index, path -> path.toImagePart("files[$index]") }.toTypedArray()

        // The text parts and the image array go to productSaveMainReview together in one request.
        val call = apiService.productSaveMainReview(body.buildMultipart(), fileParts)
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        // An upload rejected with a non-2xx code goes through handleResponseError like any other
        // call.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Status "fail" from the upload throws ApiException with the server's message.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The payload is returned untyped, so the caller chooses how to read it.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
    }

    /**
     * Asks for a product's element data by product_id and returns it as DProduct. The body is
     * built inline as the single argument to productGetElements.
     */
    fun productGetElements(productID: Int): DProduct? {
        val call = apiService.productGetElements(
            RequestBodyBuilder()
                .put("product_id", productID.toString())
                .build()
        )

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Wrapping keeps the original failure as the LocalIOException argument.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Status "1" with error_code "50009" passes; any other error_code with status "1" throws.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The DProduct cast applies to whichever field wins the chain.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as DProduct?
    }

    /**
     * Fetches one element's details, sending elementID as element_id and returning ElementInfo.
     */
    fun productGetElementInfo(elementID: Int): ElementInfo? {
        val call = apiService.productGetElementInfo(
            RequestBodyBuilder()
                .put("element_id", elementID.toString())
                .build()
        )

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every non-timeout failure from execute() ends here.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // The login SMS URL comparison is exact string equality, so it never matches this endpoint
        // unless the two URLs are identical.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // Returns null only when all eight payload fields are null.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ElementInfo?
    }


    /**
     * Pages through one product's reviews. limit, offset and orderby_like come from the form and
     * are sent as strings, e.g. limit 10 and offset 20 go out as "10" and "20".
     */
    fun productGetListReview(form: ReviewForm): ReviewList? {
        val call = apiService.productGetListReview(
            RequestBodyBuilder()
                .put("product_id", form.product_id.toString())
                .put("limit", form.limit.toString())
                .put("offset", form.offset.toString())
                .put("orderby_like", form.orderby_like.toString())
                .build()
        )
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            // Timeouts surface as TimeoutException, so callers that show a retry prompt can tell
            // them apart from other failures.
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // An error reply with status "1" throws unless its code is "50007" or "50009".
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The ReviewList is taken from data when present, since data is first in the chain.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewList?
    }

    /**
     * Sends the product number as pro_No to browseProduct and returns whatever payload the reply
     * carries, without a cast.
     */
    fun browseProduct(pro_No: Int): Any? {
        val call = apiService.browseProduct(
            RequestBodyBuilder()
                .put("pro_No", pro_No.toString())
                .build()
        )
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every other execute() failure becomes LocalIOException.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // The checks match every other method; a passing reply continues to the payload.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // With no cast, a reply carrying only error_code returns that string to the caller.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
    }

    /**
     * Lists the current user's product reviews with a fixed page size of 10, so a caller paging by
     * tens passes offset 0, 10, 20 and so on.
     */
    fun getMyProductReview(offset: Int): ReviewList? {
        val body = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("offset", offset.toString())
        // build() is called here, after both fields are in the builder.
        val call = apiService.getMyProductReview(body.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Error codes "50007" and "50009" with status "1" pass through instead of throwing.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // Cast to ReviewList?; the method returns null only when every field is null.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewList?
    }

    /**
     * Same request shape as getMyProductReview (limit "10" plus the caller's offset), sent to
     * getMyNotesReview.
     */
    fun getMyNotesReview(offset: Int): ReviewList? {
        val body = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("offset", offset.toString())
        val call = apiService.getMyNotesReview(body.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Transport failures are wrapped exactly as in getMyProductReview.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Status "fail" throws whatever the error code is.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // data takes precedence over every other field.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewList?
    }

    /**
     * Same limit and offset scheme, sent to getMyArticleReview.
     */
    fun getMyArticleReview(offset: Int): ReviewList? {
        val body = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("offset", offset.toString())
        val call = apiService.getMyArticleReview(body.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Failures are wrapped the same way here.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // The decision logic repeats the other methods' exactly.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The returned list is whichever field wins the null chain.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewList?
    }

    /**
     * Posts a sub-review's content under form.reviewId. review_memo_id is added only when it is
     * non-zero, so a form holding 0 sends just content and review_id.
     */
    fun productSaveSubReview(form: ReviewForm): ReviewFormResponse? {
        val bodyBuilder = RequestBodyBuilder()
            .put("content", form.content)
            .put("review_id", form.reviewId.toString())
        // Zero is the only value treated as absent; negative ids would still be sent.
        if (form.review_memo_id != 0) {
            bodyBuilder.put("review_memo_id", form.review_memo_id.toString())
        }
        // The body is built only after the optional field has been decided.
        val call = apiService.productSaveSubReview(bodyBuilder.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // A rejected post with status "1" throws ApiException unless its code is one of the two
        // passing codes.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // Cast to ReviewFormResponse?; a non-matching payload type throws ClassCastException.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewFormResponse?
    }

    /**
     * Lists the entries under the review whose id arrives as commentIdx and is sent as review_id.
     * A non-null last_comment_idx is sent as last_review_memo_id; null omits it.
     */
    fun productCommentSubList(commentIdx: Int, last_comment_idx: Int?, limit: Int): ReviewCommentList? {
        val bodyBuilder = RequestBodyBuilder()
            .put("limit", limit.toString())
            .put("review_id", commentIdx.toString())
        // Only null omits the cursor; 0 is still sent as "0".
        if (last_comment_idx != null) {
            bodyBuilder.put("last_review_memo_id", last_comment_idx.toString())
        }
        // The explicit type shows that the call yields ApiResponse<ReviewCommentList>, the
        // envelope this method unwraps.
        val call: Call<ApiResponse<ReviewCommentList>> =
            apiService.productCommentSubList(bodyBuilder.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // An error with status "1" throws unless its code is "50007" or "50009".
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // Returns the ReviewCommentList, or null when all payload fields are null.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as ReviewCommentList?
    }

    /**
     * Files a report against a comment as multipart. save_status, type, content, reason and
     * comment_idx become text parts, and each path in files becomes a scaled image part, indexed
     * the same way as in productSaveMainReview.
     */
    fun commentReportSave(it: ReportCommentForm): Any? {
        val parts = arrayOfNulls<MultipartBody.Part>(it.files.size)
        val list = mutableListOf<MultipartBody.Part>()
        val bodyMultipart = RequestBodyBuilder()
            .put("save_status", it.save_status.toString())
            .put("type", it.type.toString())
            .put("content", it.content)
            .put("reason", it.reason)
            .put("comment_idx", it.comment_idx.toString())
        // The lambda names its parameter path so it does not shadow the form parameter it.
        val files = it.files.map { path -> path.scalePhoto(MyApplication.context) }.toMutableList()
        // As in productSaveMainReview, a null toImagePart result leaves a gap in the files[i]
        // numbering.
        val fileParts = files.mapIndexedNotNull { index, path -> path.toImagePart("files[$index]") }.toTypedArray()
        // Text parts and images go to productCommentReport in one request.
        val call = apiService.productCommentReport(bodyMultipart.buildMultipart(), fileParts)

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // This local it shadows the ReportCommentForm parameter, so from here on it is the
        // response body; any further read of the form must happen above this line.
        val it = response.body() ?: throw NetworkException("Body null")


        // The checks below read fields of the response, not of the form.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The payload is returned untyped, as in productSaveMainReview.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response)
    }

    /**
     * Lists the curated entries for category catehiNo, 10 per page, sending the category unchanged
     * as pro_catehiNo and the caller's offset for paging.
     */
    fun getBoutique(catehiNo: String, offset: Int): CarefullyChosenList? {
        val body = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("offset", offset.toString())
            .put("pro_catehiNo", catehiNo)
        val call = apiService.getBoutique(body.build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Non-timeout failures are wrapped in LocalIOException.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Status "fail" throws regardless of error_code.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // Cast to CarefullyChosenList?.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as CarefullyChosenList?
    }

    /**
     * Same request fields as getBoutique (limit "10", offset, pro_catehiNo), sent to getWelfare.
     */
    fun getWelfare(catehiNo: String, offset: Int): List<Welfare>? {
        val body = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("offset", offset.toString())
            .put("pro_catehiNo", catehiNo)
        val call = apiService.getWelfare(body.build())

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // A missing body after the status check raises NetworkException.
        val it = response.body() ?: throw NetworkException("Body null")


        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The cast checks only that the payload is a List; element types are erased at runtime, so
        // a wrong element type shows up later as ClassCastException where an element is read.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as List<Welfare>?
    }

    /**
     * Fetches comparison entries for one product, sending productID as pro_No.
     */
    fun getWelfareContrast(productID: Int): List<WelfareContras>? {
        val body = RequestBodyBuilder()
            .put("pro_No", productID.toString())
            .build()
        val call = apiService.getWelfareContrast(body)

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Failures are wrapped as in every other method.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // Codes "50007" and "50009" with status "1" are not thrown here.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // As with getWelfare, only the List type is checked by this cast; elements are checked
        // later, when read.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as List<WelfareContras>?
    }

    /**
     * Fetches one curated entry whose id string is sent unchanged as re_No; an empty string is
     * sent as is.
     */
    fun getCullingById(commentID: String): CarefullyChosen? {
        val body = RequestBodyBuilder()
            .put("re_No", commentID)
            .build()
        val call = apiService.getCullingById(body)

        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            // Non-timeout failures become LocalIOException.
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val it = response.body() ?: throw NetworkException("Body null")


        // The check is identical to the other methods'.
        if ((it.status == "1" && (it.error_code != "50007" && it.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || it.status == "fail") {
            throw ApiException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if (it.status == "210") {
            throw NotBindPhoneException(if (it.error_message != null) it.error_message ?: throw NullPointerException() else it.message ?: throw NullPointerException())
        }
        if(it.user != null && (it.user as Any?) is User){
            (it.user as User).loginStatus = it.loginStatus ?: "";
        }
        if(it.userRegister != null && (it.userRegister as Any?) is User){
            (it.userRegister as User).loginStatus = it.loginStatus ?: "";
        }
        // The CarefullyChosen is taken from data when present, otherwise from the next non-null
        // field.
        return (it.data ?: it.user ?: it.successValue ?: it.paginator ?: it.error_code ?: it.success ?: it.userRegister ?: it.response) as CarefullyChosen?
    }

}
