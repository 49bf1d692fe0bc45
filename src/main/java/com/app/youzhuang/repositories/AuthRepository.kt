/*
 * Wraps the account, profile, follow, block, check-in, showcase and login endpoints of apiService,
 * turning each request into a form body built with RequestBodyBuilder and each answer into a typed
 * value or an exception. The short methods hand their request to the call() extension, some
 * passing an appCache update as its callback. The others execute the request in place and check
 * the body themselves. A timeout becomes TimeoutException, other transport failures
 * LocalIOException and a missing body NetworkException, while status and error_code choose between
 * ApiException, NotBindPhoneException and a result. The only mutable state is the phone and code
 * kept by verifyCheckSms, which register and setPassword fall back on, so those calls must reach
 * the same instance, verification first.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.net.Uri
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.getFilePath
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.EventData
import com.app.youzhuang.models.IsBinding
import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.ShowCaseBg
import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.utils.Utils
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

/**
 * appCache is written by the login-style methods and by the logout callbacks. context serves file
 * paths, photo scaling and the device id. Apart from the verified* fields further down, an
 * instance keeps nothing between calls.
 */
class AuthRepository constructor(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {

    /**
     * Resolves the Uri to a file path, scales the photo and sends it as the "mem_ImgFile" part. If
     * getFilePath returns null, the safe calls pass null to updateImageProfile instead of
     * throwing. The Uri given is returned unchanged once call() returns.
     */
    fun updateImageProfile(uri: Uri): Uri {
        apiService.updateImageProfile(
            context.getFilePath(uri)?.scalePhoto(context)?.toImagePart("mem_ImgFile")
        ).call()
        return uri
    }

    /**
     * Same pipeline as updateImageProfile, but the part is named "file" and goes to the
     * background-image endpoint.
     */
    fun updateImageBgImage(uri: Uri): Uri {
        apiService.updateImageBgImage(
            context.getFilePath(uri)?.scalePhoto(context)?.toImagePart("file")
        ).call()
        return uri
    }

    /**
     * No body is sent, and the value call() returns is passed straight back as Any?.
     */
    fun deleteImageProfile(): Any? = apiService.deleteImageProfile().call()

    /**
     * Sends value under the "profile" key and returns the same string, so the caller can show the
     * text it sent without reading the response.
     */
    fun updateInto(value: String): String {
        apiService.updateInto(
            RequestBodyBuilder()
                .put("profile", value)
                .build()
        ).call()
        return value
    }

    // The local session is cleared through the callback handed to call()
    fun logout() {
        apiService.logout().call {
            appCache.logout()
        }
    }

    /**
     * Sends the device id under "device_id". Nothing is stored locally, unlike updatePushToken.
     */
    fun pushSaveDeviceId(deviceId: String): Any? = apiService.pushSaveDeviceId(
        RequestBodyBuilder()
            .put("device_id", deviceId)
            .build()
    ).call()

    /**
     * Only writes the token into appCache; no request is made here.
     */
    fun updatePushToken(token: String) {
        appCache.devicePushToken = token
    }

    /**
     * Sends both passwords and passes appCache.logout() to call() as its callback, the same
     * callback logout() uses.
     */
    fun changePassword(oldPass: String, newPass: String): Any? = apiService.changePassword(
        RequestBodyBuilder()
            .put("current_password", oldPass)
            .put("new_password", newPass)
            .build()
    ).call {
        appCache.logout()
    }

    //notification
    fun getNotiList(page: Int): LoadMoreResponse<NotificationModel>? = apiService.getNotiList(
        RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", 10.toString())
            .build()
    ).call()

    /**
     * Executes the request in place instead of through call(), then checks the body by hand. Every
     * method down to getShowcaseBg repeats these steps with its own request, and most end with
     * their own cast.
     */
    fun mypageAlarm(): AlarmModel? {
        val responseDeferred = apiService.mypageAlarm()
        // SocketTimeoutException is caught before Throwable because a supertype clause listed
        // first would take it. It is rethrown as java.util.concurrent.TimeoutException without the
        // original as cause, and any other failure, including errors, is wrapped in
        // LocalIOException.
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        // A non-2xx response goes to handleResponseError before the body is read.
        if (!response.isSuccessful) handleResponseError(response)
        // A 2xx response whose body parsed to null becomes NetworkException("Body null").
        val body = response.body() ?: throw NetworkException("Body null")
        // Because && binds tighter than ||, this reads as: status "1" with an error_code that is
        // neither "50007" nor "50009", or status "1" on a request sent to userLoginSmsUrl, or
        // status "fail". Traced: status "1" with error_code "50009" on any other URL passes
        // through, while the same pair on userLoginSmsUrl throws.
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            // error_message is preferred over message; if both are null, the !! throws
            // NullPointerException instead of ApiException.
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            // Status "210" gets its own exception type with the same message fallback. It is only
            // tested once the error check above has not thrown.
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        // The is-check guards the cast, so a user field holding some other type is left alone. A
        // User gets the body's loginStatus, or "" when the body has none, so callers can read it
        // from the object they receive.
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        // Same stamping for userRegister, which becomes the result only when every field before it
        // in the chain below is null.
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // The result is the first non-null of data, user, successValue, paginator, error_code,
        // success, userRegister, response, in that order, or null when all are null. Example:
        // status "1" with error_code "50009" passes the check, and if data, user, successValue and
        // paginator are null the chosen value is the string "50009". The cast then throws
        // ClassCastException whenever the chosen field is not an AlarmModel.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as AlarmModel?
    }

    /**
     * it is (c_name, value), and the Int goes as its decimal string. For example, a pair whose
     * second value is 1 sends value=1 next to the given c_name.
     */
    fun updateStateAlarm(it: Pair<String, Int>): Any? {
        val requestBody = RequestBodyBuilder()
            .put("c_name", it.first)
            .put("value", it.second.toString())
            .build()
        val responseDeferred = apiService.updateStateAlarm(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // No cast here: whichever field wins the chain is returned as Any?, so a caller may
        // receive the error_code string instead of data.
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Takes no arguments. Any failure surfaces as the same exceptions as every other call here, so
     * a caller checking the version must catch them like any request.
     */
    fun checkVersionApp(): Version? {
        val responseDeferred = apiService.checkVersionApp()
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Version?
    }

    /**
     * Cursor paging with a fixed page size of 10.
     */
    fun productScrapList(lastStoreID: Int?): LoadMoreResponse<SProduct>? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("limit", 10.toString())
        // The first page passes null, so only limit=10 is sent. A later page passes the last store
        // id it saw, e.g. 57 gives limit=10 and last_store_id=57.
        if (lastStoreID != null) requestBodyBuilder.put("last_store_id", lastStoreID.toString())
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.productScrapList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        // The cast checks only LoadMoreResponse. The SProduct argument is erased at run time, so
        // items of another type fail only when they are read as SProduct.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<SProduct>?
    }

    /**
     * Page-based, ten per page.
     */
    fun myPageFollowList(page: Int, searchKey: String?): NewFollowerListBase? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("limit", 10.toString())
            .put("page", page.toString())
        // The filter depends on null, not emptiness: an empty searchKey is still sent as an empty
        // name, while null leaves the key out.
        if (searchKey != null) requestBodyBuilder.put("name", searchKey)
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.myPageFollowList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as NewFollowerListBase?
    }

    /**
     * pair is (page, user_id), sent with a fixed limit of 10; unlike myPageFollowList there is no
     * name filter.
     */
    fun otherFollowList(pair: Pair<Int, Int>): NewFollowerListBase? {
        val requestBody = RequestBodyBuilder()
            .put("page", pair.first.toString())
            .put("user_id", pair.second.toString())
            .put("limit", 10.toString())
            .build()
        val responseDeferred = apiService.otherFollowList(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "210") {
            throw NotBindPhoneException(body.error_message ?: body.message!!)
        }
        if (body.user != null && (body.user as Any?) is User)(body.user as User).loginStatus = body.loginStatus ?: ""
        if (body.userRegister != null && (body.userRegister as Any?) is User)(body.userRegister as User).loginStatus = body.loginStatus ?: ""
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as NewFollowerListBase?
    }

    /**
     * Only pair.second goes to the server, as f_memNo. pair.first is handed back when the body's
     * status is "0", so the caller gets back a value it chose itself. Example: the pair (4, 812)
     * with status "0" returns 4.
     */
    fun myPageAddFollow(pair: Pair<Int, Int>): Int? {
        val requestBodyBuilder = RequestBodyBuilder()
            .put("f_memNo", pair.second.toString())
        val requestBody = requestBodyBuilder.build()
        val responseDeferred = apiService.myPageAddFollow(requestBody)
        val response = try {
            responseDeferred.execute()
        } catch(e: SocketTimeoutException){
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" &&
                    body.error_code != "50009" ||
                    response.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        } else if (body.status == "0") {
            return pair.first
        }
        // Any status that passes the error check but is not "0", including "210", ends here as
        // null, and the user fields are not stamped in this method.
        return null
    }

    // Remote calls that fetch points, check-in state and comment data, turning failed
    // responses into errors.

    fun myPageDelFollow(pair: Pair<Int, Int>): Int? {
    	// Same contract as myPageAddFollow, written on single lines: f_memNo comes from
    	// pair.second, and pair.first comes back on status "0", null otherwise.
    	val call = apiService.myPageDelFollow(RequestBodyBuilder().put("f_memNo", pair.second.toString()).build())
    	// The try/catch sits on one line but keeps the same order: timeout first, then any
    	// Throwable.
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	// A status of "210" passes the check above and ends as null here, as in myPageAddFollow.
    	return if (responseValue?.status == "0") pair.first else null
    }

    /**
     * The checks match mypageAlarm in condensed form; the chain value is cast to Point?, with a
     * ClassCastException when the winning field is of another type.
     */
    fun mypagePoint(): com.app.youzhuang.models.Point? {
    	val call = apiService.mypagePoint()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	// Here the "210" test is a separate if rather than an else-if. Any body the error check
    	// would reject has already thrown, so the result is the same as in mypageAlarm.
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.Point?
    }

    /**
     * Returns the whole ApiResponse rather than one field, so the caller reads status and data
     * itself. There is no "210" branch and no loginStatus stamping, so a "210" body comes back as
     * a normal result.
     */
    fun dailyCheckIn(): com.app.youzhuang.app.network.ApiResponse<com.app.youzhuang.models.CheckIn>? {
    	val call = apiService.dailyCheckIn()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	return responseValue
    }

    /**
     * Unlike dailyCheckIn, this returns the chain value cast to CheckIn? rather than the whole
     * response.
     */
    fun checkInGetStatus(): com.app.youzhuang.models.CheckIn? {
    	val call = apiService.checkInGetStatus()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.CheckIn?
    }

    /**
     * The result is cast to User?. When the winning field is body.user, it already carries the
     * loginStatus stamped two lines above.
     */
    fun checkInfoGetStatus(): User? {
    	val call = apiService.checkInfoGetStatus()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as User?
    }

    /**
     * Shares EarnPointData as its result type with commentLog; the two differ only in the endpoint
     * called.
     */
    fun checkInList(): com.app.youzhuang.models.EarnPointData? {
    	val call = apiService.checkInList()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.EarnPointData?
    }

    /**
     * Same checks and chain as checkInList, cast to EarnPointData?.
     */
    fun commentLog(): com.app.youzhuang.models.EarnPointData? {
    	val call = apiService.commentLog()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.EarnPointData?
    }

    /**
     * Sends target as the only field and returns the chain value uncast, as Any?.
     */
    fun joinComment(target: String): Any? {
    	val call = apiService.joinComment(RequestBodyBuilder().put("target", target).build())
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request.url.toString() == AppModule.userLoginSmsUrl)) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && (responseValue.user as Any?) is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && (responseValue.userRegister as Any?) is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response
    }

    /**
     * triple is (status, channel_id, phone). The device id from Utils.getDeviceID is sent as uuid,
     * and phone only when the third value is non-null.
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
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!data.isSuccessful) handleResponseError(data)
        val responseBody = data.body() ?: throw NetworkException("Body null")

        // Status "1" (with the listed error code exceptions) or "fail" means the call failed
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || data.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
            // Uses as? instead of an explicit is-check, with the same effect: only a User gets its
            // loginStatus set.
            responseBody.user?.let {
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        // Returns the status the caller passed in, not anything from the response. Reaching this
        // line means only that no exception was raised above.
        return triple.first
    }

    /**
     * Sends the reason under logoff_reason. appCache is not touched here, unlike logout and
     * changePassword.
     */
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
        if (!cancelAccount.isSuccessful) handleResponseError(cancelAccount)
        val responseBody = cancelAccount.body() ?: throw NetworkException("Body null")

        // user2 is a val assigned only in the else branch. The two other branches throw, so the
        // compiler sees it as definitely assigned at the return.
        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || cancelAccount.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2
    }

    /**
     * Takes no arguments and casts the chain value to UserBlock?.
     */
    fun getBlockUser(): UserBlock? {
        val call = apiService.getBlockUser()
        val getBlockUser = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!getBlockUser.isSuccessful) handleResponseError(getBlockUser)
        val responseBody = getBlockUser.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || getBlockUser.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2 as UserBlock?
    }

    /**
     * pair.second goes as user_idx. As with the follow methods, pair.first comes back on status
     * "0" and null otherwise, and "210" is not raised.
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
        if (!removeBlockUser.isSuccessful) handleResponseError(removeBlockUser)
        val responseBody = removeBlockUser.body() ?: throw NetworkException("Body null")

        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || removeBlockUser.raw().request.url.toString() == AppModule.userLoginSmsUrl)
            || responseBody.status == "fail"
        ) {
            throw ApiException(
                responseBody.error_message ?: responseBody.message!!
            )
        } else {
            return if (responseBody.status == "0") pair.first else null
        }
    }

    /**
     * Cast to EventData?; a ClassCastException here means the winning field in the chain was of
     * another type.
     */
    fun getActivityList(): EventData? {
        val call = apiService.getActivityList()
        val getActivity = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!getActivity.isSuccessful) handleResponseError(getActivity)
        val responseBody = getActivity.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || getActivity.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2 as EventData?
    }

    fun getShowcase(
        user_idx: Int,
        pro_catehiNo: String?,
        limit: Int,
        offset: Int?
    ): ShowCaseList? {
        // Optional fields are left out rather than sent empty; limit is always sent.
        val body = RequestBodyBuilder()
        // A user_idx of 0 is omitted. Example: (0, null, 20, 0) sends only limit=20, and (15,
        // "A1", 20, 40) sends all four fields.
        if (user_idx != 0) body.put("user_idx", user_idx.toString())
        pro_catehiNo?.let { body.put("pro_catehiNo", it) }
        body.put("limit", limit.toString())
        // Both a null offset and an offset of 0 or below leave the key out, so a first page looks
        // the same either way.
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

        if (!getShowcase.isSuccessful) handleResponseError(getShowcase)
        val responseBody = getShowcase.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || getShowcase.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2 as ShowCaseList?
    }

    /**
     * The cast checks only that the value is a List. Element types are erased, so a list of other
     * objects fails only when an element is used as ShowCaseBg.
     */
    fun getShowcaseBg(): List<ShowCaseBg>? {
        val call = apiService.getShowcaseBg()
        val getshowcasebg = try {
            call.execute()
        } catch (se: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }

        if (!getshowcasebg.isSuccessful) handleResponseError(getshowcasebg)
        val responseBody = getshowcasebg.body() ?: throw NetworkException("Body null")

        val user2: Any?
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009"
                    || getshowcasebg.raw().request.url.toString() == AppModule.userLoginSmsUrl)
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
                (it as? User)?.loginStatus = responseBody.loginStatus ?: ""
            }
            responseBody.userRegister?.let {
                (it as? User)?.loginStatus =
                    responseBody.loginStatus ?: ""
            }
            user2 = responseBody.data ?: responseBody.user ?: responseBody.successValue
                    ?: responseBody.paginator ?: responseBody.error_code
                    ?: responseBody.success
                    ?: responseBody.userRegister ?: responseBody.response
        }
        return user2 as List<ShowCaseBg>?
    }

    // Phone and code of the last successful verifyCheckSms; registration and password reset send
    // them when their form leaves phone or code empty.
    private var verifiedCountry = ""
    /**
     * Written only inside verifyCheckSms and never reset in this class, so values from an earlier
     * verification stay in use until a later one replaces them.
     */
    private var verifiedPhone = ""
    private var verifiedCode = ""

    /**
     * triple is (country code, phone, password).
     */
    fun loginPassword(triple: Triple<String, String, String>): User? = apiService.login(
        RequestBodyBuilder()
            .put("country", triple.first)
            .put("phone", triple.second)
            .put("mem_Pw", triple.third)
            .build()
    ).call { appCache.user = it }

    /**
     * triple is (country code, phone, SMS code).
     */
    fun userLoginSMS(triple: Triple<String, String, String>): User? = apiService.userLoginSMS(
        RequestBodyBuilder()
            .put("country", triple.first)
            .put("phone", triple.second)
            .put("verify_code", triple.third)
            .build()
    ).call { appCache.user = it }

    /**
     * Logs in with an SMS code, registering the phone first when it is new; triple is (country
     * code, phone, SMS code).
     */
    fun loginOrRegister(triple: Triple<String, String, String>): User? = apiService.loginOrRegister(
        RequestBodyBuilder()
            .put("country", triple.first)
            .put("phone", triple.second)
            .put("verify_code", triple.third)
            .build()
    ).call { appCache.user = it }

    /**
     * pair is (WeChat token, openid).
     */
    fun wxLogin(pair: Pair<String, String>): User? = apiService.wxLogin(
        RequestBodyBuilder()
            .put("token", pair.first)
            .put("wechat_openid", pair.second)
            .build()
    ).call { appCache.user = it }

    /**
     * Binds the signed-in account to WeChat; pair is (WeChat token, openid).
     */
    fun wxBinding(pair: Pair<String, String>): Any? = apiService.wxBinding(
        RequestBodyBuilder()
            .put("token", pair.first)
            .put("openId", pair.second)
            .build()
    ).call()

    /**
     * Takes no arguments; the binding state comes back typed as IsBinding? through call().
     */
    fun isBinding(): IsBinding? = apiService.isBinding().call()

    /**
     * Binds a phone to a WeChat sign-in: p.first is (WeChat token, openid), p.second is (country
     * code, phone, SMS code).
     */
    fun bindPhone(p: Pair<Pair<String, String>, Triple<String, String, String>>): User? = apiService.bindPhone(
        RequestBodyBuilder()
            .put("wechat_openid", p.first.second)
            .put("country", p.second.first)
            .put("phone", p.second.second)
            .put("veest_code", p.second.third)
            .build()
    ).call { appCache.user = it }

    /**
     * Sends the SMS code for binding a phone; pair is (country code, phone).
     */
    fun bindPhoneSendSMS(pair: Pair<String, String>): Any? = apiService.verifySendSMS(
        RequestBodyBuilder()
            .put("country", pair.first)
            .put("phone", pair.second)
            .put("bind", "1")
            .build()
    ).call()

    /**
     * pair is (country code, phone). A phone already registered comes back as the code "50007".
     */
    fun checkPhone(pair: Pair<String, String>): String? = apiService.checkPhone(
        RequestBodyBuilder()
            .put("country", pair.first)
            .put("phone", pair.second)
            .build()
    ).call()

    /**
     * Sends only nick_name; the result is typed as User? by call().
     */
    fun checkNickName(nickName: String): User? = apiService.checkNickName(
        RequestBodyBuilder()
            .put("nick_name", nickName)
            .build()
    ).call()

    /**
     * triple is (country code, phone, (password reset, account cancel)).
     */
    fun verifySendSMS(triple: Triple<String, String, Pair<Boolean, Boolean>>): Any? = apiService.verifySendSMS(
        RequestBodyBuilder()
            .put("country", triple.first)
            .put("phone", triple.second)
            .put("reset", if (triple.third.first) "1" else "0")
            .put("cancel", if (triple.third.second) "1" else "0")
            .build()
    ).call()

    /**
     * triple is (country code, phone, (account cancel, SMS code)). A wrong code comes back as the
     * code "50009"; any other result means the code is right, and the phone and code are kept for
     * the registration or reset that follows.
     */
    fun verifyCheckSms(triple: Triple<String, String, Pair<Boolean, String>>): String? = apiService.verifyCheckSms(
        RequestBodyBuilder()
            .put("country", triple.first)
            .put("phone", triple.second)
            .put("cancel", if (triple.third.first) "1" else "0")
            .put("verify_code", triple.third.second)
            .build()
    ).call().also {
        // The test looks only at the returned string, so a null result also counts as verified and
        // overwrites the kept values. Each verification replaces the previous one.
        if (it != "50009") {
            verifiedCountry = triple.first
            verifiedPhone = triple.second
            verifiedCode = triple.third.second
        }
    }

    /** The new account comes back with its token, so it is signed in like a login. */
    fun register(form: RegisterForm): User? = apiService.register(
        form.toBody()
            .put("country", form.country.ifEmpty { verifiedCountry })
            .put("phone", form.phone.ifEmpty { verifiedPhone })
            .put("verify_code", form.verify_code.ifEmpty { verifiedCode })
            .build()
    ).call { appCache.user = it }

    /**
     * Resets the password of the phone verified by SMS.
     */
    fun setPassword(form: RegisterForm): String? = apiService.setPassword(
        RequestBodyBuilder()
            .put("country", form.country.ifEmpty { verifiedCountry })
            .put("phone", form.phone.ifEmpty { verifiedPhone })
            .put("verify_code", form.verify_code.ifEmpty { verifiedCode })
            .put("mem_Pw", form.mem_Pw)
            .build()
    ).call()

    /**
     * Sets a password for an account that has none (signed in by SMS or WeChat).
     */
    fun setPwd(password: String): Any? = apiService.setPwd(
        RequestBodyBuilder()
            .put("mem_Pw", password)
            .build()
    ).call()

    /**
     * pair is (old password, new password).
     */
    fun updatePwd(pair: Pair<String, String>): Any? = apiService.updatePwd(
        RequestBodyBuilder()
            .put("old_password", pair.first)
            .put("new_password", pair.second)
            .build()
    ).call()

    /**
     * Sends the filled fields of the form, and its image as the "file" part when one is chosen.
     */
    fun updateProfile(form: RegisterForm): Any? = apiService.updateProfile(
        form.toBody().buildMultipart(),
        form.image?.let { context.getFilePath(it)?.scalePhoto(context)?.toImagePart("file") }
    ).call()

    // Puts every non-empty text field of the form under its own name.
    private fun RegisterForm.toBody(): RequestBodyBuilder {
        // Used by register and updateProfile. For register, the country, phone and verify_code put
        // here when non-empty are put again afterwards with the same values, or with the verified
        // ones when empty.
        val builder = RequestBodyBuilder()
        // An empty string counts as not filled, so no field can be cleared through this body.
        // Example: a form with only mem_Nick "nick" and mem_Sex "F" filled yields exactly those
        // two keys.
        listOf(
            "mem_Nick" to mem_Nick, "mem_Pw" to mem_Pw, "mem_KidFl" to mem_KidFl,
            "mem_Skintype" to mem_Skintype, "mem_Skinpu" to mem_Skinpu, "mem_Sex" to mem_Sex,
            "mem_Profile" to mem_Profile, "mem_Year" to mem_Year, "birth" to birth,
            "country" to country, "phone" to phone, "verify_code" to verify_code
        ).forEach { (key, value) -> if (value.isNotEmpty()) builder.put(key, value) }
        return builder
    }

    /**
     * Calls getProfile with no body; getProfileById uses the overload that sends member_id.
     */
    fun getProfile(): UserProfile? = apiService.getProfile().call()

    /**
     * The profile of another member, by id.
     */
    fun getProfileById(id: Int): UserProfile? = apiService.getProfile(
        RequestBodyBuilder()
            .put("member_id", id.toString())
            .build()
    ).call()

    /**
     * Takes no arguments; the result is typed as UserProfile? by call().
     */
    fun getProfileUpdate(): UserProfile? = apiService.getProfileUpdate().call()

    /**
     * Chooses the character (role) of the member; returns the updated profile.
     */
    fun getCharacter(roleId: Int): UserProfile? = apiService.getCharacter(
        RequestBodyBuilder()
            .put("roleId", roleId.toString())
            .build()
    ).call()

    /**
     * Sets the background skin of the showcase.
     */
    fun setShowcaseSkin(id: Int): Any? = apiService.setShowcaseSkin(
        RequestBodyBuilder()
            .put("id", id.toString())
            .build()
    ).call()

    /**
     * Takes no arguments; the tips come back typed as SkinTestObject? through call().
     */
    fun skinTips(): SkinTestObject? = apiService.skinTips().call()
}
