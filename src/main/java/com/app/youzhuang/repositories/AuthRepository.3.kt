package com.app.youzhuang.repositories

import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.User
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

// Remote calls that fetch points, check-in state and comment data, turning failed
// responses into errors.
class AuthRepository(private val apiService: ApiService) : Repository {

    fun myPageDelFollow(pair: Pair<Int, Int>): Int? {
    	// The request body carries only f_memNo. An empty or unset value is not checked here and
    	// goes to the server as it is.
    	val call = apiService.myPageDelFollow(RequestBodyBuilder().put("f_memNo", pair.second.toString()).build())
    	// A socket timeout becomes TimeoutException so callers can tell it apart from other
    	// failures. Every other throwable, including runtime errors raised while executing the
    	// call, is wrapped in LocalIOException.
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	// Status "1" is rejected unless the error code is 50007 or 50009, and those two codes are
    	// rejected anyway when the request went to the SMS login URL; status "fail" is always
    	// rejected. If error_message is null, message is force-unwrapped, so a body with neither
    	// throws a NullPointerException instead of ApiException.
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	// Only status "0" counts as success and returns the first value of the pair; any other
    	// status that got past the checks above, such as "210", returns null. The second value is
    	// only sent to the server as f_memNo.
    	return if (responseValue?.status == "0") pair.first else null
    }

    fun mypagePoint(): com.app.youzhuang.models.Point? {
    	val call = apiService.mypagePoint()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	// This runs only after the status "1" and "fail" checks, so status "210" is reported as
    	// NotBindPhoneException and never as ApiException.
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	// The login status from the envelope is copied onto the user object so that callers get it
    	// with the user. A missing status is stored as an empty string, not null, so a value held
    	// from an earlier call is overwritten.
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	// The first non-null field in this order becomes the result, so data wins over user, user
    	// over successValue, and so on. The cast is unchecked against that order: if data is null
    	// and a User or an error_code string comes first, the cast fails with ClassCastException
    	// instead of returning null.
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.Point?
    }

    /**
     * Unlike the other calls, this returns the whole envelope with no "210" check and no copying
     * of login status, so the caller reads status and data itself.
     */
    fun dailyCheckIn(): com.app.youzhuang.app.network.ApiResponse<com.app.youzhuang.models.CheckIn>? {
    	val call = apiService.dailyCheckIn()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	// A body with status "210" or any status other than "1" or "fail" reaches the caller
    	// unchanged.
    	return responseValue
    }

    fun checkInGetStatus(): com.app.youzhuang.models.CheckIn? {
    	val call = apiService.checkInGetStatus()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	// A null result means every candidate field was null. It does not mean an error, because
    	// errors have already been thrown above.
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.CheckIn?
    }

    fun checkInfoGetStatus(): User? {
    	val call = apiService.checkInfoGetStatus()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	// This cast to User lets responseValue.user through when data is null. That is the case
    	// the loginStatus copy just above prepares for.
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as User?
    }

    fun checkInList(): com.app.youzhuang.models.EarnPointData? {
    	val call = apiService.checkInList()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.EarnPointData?
    }

    fun commentLog(): com.app.youzhuang.models.EarnPointData? {
    	val call = apiService.commentLog()
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	return (responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response) as com.app.youzhuang.models.EarnPointData?
    }

    /**
     * The server returns no typed result here, so the caller gets whichever candidate field is set
     * first, in the same order as the other calls, without a cast.
     */
    fun joinComment(target: String): Any? {
    	val call = apiService.joinComment(RequestBodyBuilder().put("target", target).build())
    	val response = try { call.execute() } catch (e: SocketTimeoutException) { throw TimeoutException() } catch (e: Throwable) { throw LocalIOException(e) }
    	if(!response.isSuccessful) handleResponseError(response)
    	val responseValue = response.body()
    	if (responseValue == null) throw NetworkException("Body null")
    	if((responseValue.status == "1" && (responseValue.error_code != "50007" && responseValue.error_code != "50009" || response.raw().request().url().toString() == "https://api.app-backend.example/api/user_login_sms")) || responseValue.status == "fail") throw ApiException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.status == "210") throw NotBindPhoneException(responseValue.error_message ?: responseValue.message!!)
    	if(responseValue.user != null && responseValue.user is User) (responseValue.user as User).loginStatus = responseValue.loginStatus ?: ""
    	if(responseValue.userRegister != null && responseValue.userRegister is User) (responseValue.userRegister as User).loginStatus = responseValue.loginStatus ?: ""
    	// With no cast this cannot throw ClassCastException. A non-null result may be any of the
    	// field types, including the error_code string.
    	return responseValue.data ?: responseValue.user ?: responseValue.successValue ?: responseValue.paginator ?: responseValue.error_code ?: responseValue.success ?: responseValue.userRegister ?: responseValue.response
    }

}
