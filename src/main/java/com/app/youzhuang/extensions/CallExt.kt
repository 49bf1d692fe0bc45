/*
 * Synchronous Retrofit call helpers that turn an ApiResponse envelope into either a value or a
 * thrown exception, plus builders for multipart form parts. Each call variant runs the request on
 * the calling thread and maps transport failures to TimeoutException or LocalIOException. Non-2xx
 * responses go to handleResponseError, and then the body's status fields are checked before
 * anything is returned. call and tryCall also copy loginStatus onto any User payload and pick the
 * first non-null payload field, while callResponse returns the whole envelope. The multipart
 * helpers read local files through MyApplication.context and return null when a path, file or MIME
 * type cannot be resolved.
 */
package com.app.youzhuang.extensions

import android.net.Uri
import android.support.core.helpers.RequestBodyBuilder
import android.support.core.utils.FileUtils

import com.app.youzhuang.app.AppModule
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.models.User
import com.google.gson.Gson

import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Response

/**
 * Reads the raw error body once as a string and parses it as ApiResponse; returns null when there
 * is no error body, when parsing throws, or when message is absent.
 */
private fun <T> Response<T>.getErrorBodyMessage(): String? {
    val response = errorBody() ?: return null
    val responseString = response.string()
    return try {
        Gson().fromJson(responseString, ApiResponse::class.java)?.message
    } catch (e: Exception) {
        null
    }
}

/**
 * Returns the first non-null payload field, cast unchecked to T, or throws a typed exception for
 * transport, HTTP or status errors.
 */
fun <T> Call<ApiResponse<T>>.call(): T? {
    val response = try {
        execute()
    } catch (err: SocketTimeoutException) {
        // Socket timeouts become java.util.concurrent.TimeoutException so callers can tell them
        // apart from other failures, which are wrapped in LocalIOException.
        throw TimeoutException()
    } catch (err: Throwable) {
        throw LocalIOException(err)
    }

    if (!response.isSuccessful) {
        // handleResponseError throws on every branch, so execution continues past here only for
        // successful HTTP codes.
        handleResponseError(response)
    }

    val body = response.body() ?: throw NetworkException("Body null")



    // Status "1" is an error unless the code is 50007/50009; the SMS login endpoint always treats it as an error
    if ((body.status == "1" && ((body.error_code != "50007" && body.error_code != "50009")
                    || response.raw().request.url.toString() == AppModule.userLoginSmsUrl))
            || body.status == "fail") {
        // error_message takes priority; if both it and message are null, the !! throws
        // NullPointerException instead of ApiException.
        throw ApiException(body.error_message ?: body.message!!)
    }

    // A body status of "210" becomes NotBindPhoneException, separate from the HTTP-code mapping in
    // handleResponseError.
    if(body.status == "210"){
        throw NotBindPhoneException(body.error_message ?: body.message!!)
    }

    (body.user as? User)?.let {
        // Copies the envelope-level loginStatus onto the returned User, defaulting to an empty
        // string.
        it.loginStatus = body.loginStatus ?: ""
    }

    (body.userRegister as? User)?.let {
        it.loginStatus = body.loginStatus ?: ""
    }

    // Fields are tried in this order: a status "1" body with error_code "50007" and null data,
    // user, successValue and paginator returns "50007" cast to T. The cast is unchecked, so a
    // wrong type surfaces only at the caller.
    return (body.data ?: body.user ?: body.successValue
    ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as T?
}

/**
 * Runs the same transport, HTTP and "1"/"fail" checks as call, but without the "210" check or the
 * loginStatus copy, and returns the envelope itself.
 */
fun <T> Call<ApiResponse<T>>.callResponse(): ApiResponse<T>? {
    val response = try {
        execute()
    } catch (err: SocketTimeoutException) {
        throw TimeoutException()
    } catch (err: Throwable) {
        throw LocalIOException(err)
    }

    if (!response.isSuccessful) {
        handleResponseError(response)
    }

    val body = response.body() ?: throw NetworkException("Body null")

    // Status "1" is an error unless the code is 50007/50009; the SMS login endpoint always treats it as an error
    if ((body.status == "1" && ((body.error_code != "50007" && body.error_code != "50009")
                    || response.raw().request.url.toString() == AppModule.userLoginSmsUrl))
            || body.status == "fail") {
        throw ApiException(body.error_message ?: body.message!!)
    }

    return body
}

/**
 * Maps the HTTP code to an exception type, preferring the server's parsed message and falling back
 * to fixed text; it never returns normally.
 */
fun <T> handleResponseError(response: Response<ApiResponse<T>>): Unit = when (response.code()) {
    404 -> throw NotFoundException(
            response.getErrorBodyMessage()
            ?: "This file has been deleted, or has never existed before. Please check the URL."
    )
    442 -> throw ApiException(response.getErrorBodyMessage() ?: "Internal Server Error")
    500 -> throw InternalServerException(response.getErrorBodyMessage() ?: "Internal Server Error")
    408 -> throw RequestTimeOutException(response.getErrorBodyMessage() ?: "Too many request")
    409 -> throw ConflictException(response.getErrorBodyMessage() ?: "Data is existed")
    400 -> throw ApiException(
            response.getErrorBodyMessage()
            ?: "The request header does not contain the required authentication code and the client is denied access."
    )
    401 -> throw NotAuthenticatedException(
            response.getErrorBodyMessage()
            ?: "The request header does not contain the required authentication code and the client is denied access."
    )
    402 -> throw PaymentRequiredException(
            response.getErrorBodyMessage()
            ?: "Payment is required. This code is not yet operational."
    )
    403 -> throw ApiException(response.getErrorBodyMessage() ?: "Server has denied access")
    210 -> throw NotBindPhoneException(response.getErrorBodyMessage() ?: "Not Bind Phone")
    429 -> throw ManyRequestException(response.getErrorBodyMessage() ?: "The server took too long to process the request")
    else -> throw NetworkException(response.getErrorBodyMessage() ?: "API response format is incorrect")
}

/**
 * The selected payload must be non-null or the !! throws NullPointerException; function runs on
 * the calling thread before the payload is returned.
 */
fun <T : Any> Call<ApiResponse<T>>.call(function: (T) -> Unit): T {
    val response = try {
        execute()
    } catch (err: SocketTimeoutException) {
        throw TimeoutException()
    } catch (err: Throwable) {
        throw LocalIOException(err)
    }

    if (!response.isSuccessful) {
        handleResponseError(response)
    }

    val body = response.body() ?: throw NetworkException("Body null")

    // Status "1" is an error unless the code is 50007/50009; the SMS login endpoint always treats it as an error
    if ((body.status == "1" && ((body.error_code != "50007" && body.error_code != "50009")
                    || response.raw().request.url.toString() == AppModule.userLoginSmsUrl))
            || body.status == "fail") {
        throw ApiException(body.error_message ?: body.message!!)
    }

    if(body.status == "210"){
        throw NotBindPhoneException(body.error_message ?: body.message!!)
    }

    (body.user as? User)?.let {
        it.loginStatus = body.loginStatus ?: ""
    }

    (body.userRegister as? User)?.let {
        it.loginStatus = body.loginStatus ?: ""
    }

    return ((body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code
    ?: body.success ?: body.userRegister ?: body.response)!! as T).let { data ->
        function(data)
        data
    }
}

/**
 * Collects any failure into err instead of throwing at once; shouldBeSuccess then decides whether
 * to return null (true) or rethrow (false).
 */
fun <T : Any?> Call<ApiResponse<T>>.tryCall(shouldBeSuccess: (Throwable) -> Boolean): T? {
    var response: Response<ApiResponse<T>>? = null
    var err: Throwable? = null

    try {
        response = execute()
    } catch (err2: SocketTimeoutException) {
        err = TimeoutException()
    } catch (err2: Throwable) {
        err = LocalIOException(err2)
    }

    if(response != null) {
        try {
            if (!response.isSuccessful) {
                handleResponseError(response)
            }

            val body = response.body() ?: throw NetworkException("Body null")

            // Status "1" is an error unless the code is 50007/50009; the SMS login endpoint always treats it as an error
            if ((body.status == "1" && ((body.error_code != "50007" && body.error_code != "50009")
                            || response.raw().request.url.toString() == AppModule.userLoginSmsUrl))
                    || body.status == "fail") {
                throw ApiException(body.error_message ?: body.message!!)
            }

            if(body.status == "210"){
                throw NotBindPhoneException(body.error_message ?: body.message!!)
            }

            (body.user as? User)?.let {
                it.loginStatus = body.loginStatus ?: ""
            }

            (body.userRegister as? User)?.let {
                it.loginStatus = body.loginStatus ?: ""
            }

            return (body.data ?: body.user ?: body.successValue ?: body.paginator
            ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as T?
        } catch (ex: Throwable) {
            // Status-check errors, HTTP errors and a null body all land here, alongside the
            // transport errors caught above.
            err = ex
        }
    }


    // Non-null here, because either execute failed and set err or the body handling threw; the
    // success path has already returned.
    err!!
    if (shouldBeSuccess(err)) return null
    throw err
}

private fun String.createValuePart(): RequestBody {
    return this.toRequestBody(MultipartBody.FORM)
}

fun RequestBodyBuilder.buildMultipart(): MutableMap<String, RequestBody> {
    // Each built key/value pair becomes a text RequestBody with the multipart form media type, as
    // a Retrofit part map expects.
    val map = hashMapOf<String, RequestBody>()
    build().forEach {
        map[it.key] = it.value.createValuePart()
    }

    return map
}

fun createVideoPart(field: String, uri: Uri): MultipartBody.Part? {
    // Returns null at the first failed step: an unresolvable content path, a missing file, or an
    // unknown MIME type.
    val path = MyApplication.context.getFilePath(uri) ?: return null
    val file = File(path)
    if (!file.exists()) return null
    val mimeType = FileUtils.getMimeType(uri, MyApplication.context) ?: return null
    return MultipartBody.Part.createFormData(
            field,
            file.name,
            file.asRequestBody(mimeType.toMediaTypeOrNull())
    )
}

/**
 * url is treated as a local file path; null, a missing file or an unknown MIME type yields null.
 */
fun createImagePart(field: String, url: String?): MultipartBody.Part? {
    url?.let {path ->
        val file = File(path)
        if (!file.exists()) return null
        val mimeType = FileUtils.getMimeType(file.path) ?: return null
        return MultipartBody.Part.createFormData(
                field,
                file.name,
                file.asRequestBody(mimeType.toMediaTypeOrNull())
        )
    } ?: return null
}

fun String.toPart(): RequestBody {
    return this.createValuePart()
}

fun String.toImagePart(key: String): MultipartBody.Part? {
    return createImagePart(key, this)
}

fun Uri.toVideoPart(key: String): MultipartBody.Part? {
    return createVideoPart(key, this)
}
