/*
 * Checks how the call, callResponse and tryCall extensions turn an ApiResponse envelope into a
 * value or an exception. Each case runs against a MockWebServer that the test primes with canned
 * replies. setUp starts the server before building the Retrofit Api, so the base URL exists, and
 * puts that URL in youzhuang.api.base; tearDown reverses both. Each answer queues exactly one
 * reply, so every request must be preceded by its own answer.
 */
package com.app.youzhuang

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.InternalServerException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NotBindPhoneException
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.callResponse
import com.app.youzhuang.extensions.tryCall
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.POST

/** The envelope rules of extensions/CallExt.kt, against a server that answers what each case needs. */
class CallRulesTest {
    /**
     * The two endpoints share the envelope type and differ only in path, so the tests can see
     * whether the user_login_sms path is treated differently from any other path.
     */
    interface Api {
        @POST("anything")
        fun anything(): Call<ApiResponse<String>>

        @POST("user_login_sms")
        fun loginSms(): Call<ApiResponse<String>>
    }

    private val server = MockWebServer()
    private lateinit var api: Api

    @Before
    fun setUp() {
        server.start()
        System.setProperty("youzhuang.api.base", server.url("/api/").toString())
        api = Retrofit.Builder().baseUrl(server.url("/api/")).addConverterFactory(GsonConverterFactory.create())
            .build().create(Api::class.java)
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("youzhuang.api.base")
    }

    /**
     * MockWebServer serves queued replies in order, one per request, with status 200 unless code
     * is given.
     */
    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @Test
    fun statusZeroGivesTheData() {
        answer("""{"status":"0","data":"hello"}""")
        assertEquals("hello", api.anything().call())
    }

    @Test
    fun errorStatusThrowsItsMessage() {
        answer("""{"status":"1","error_message":"密码错误"}""")
        assertEquals("密码错误", assertThrows(ApiException::class.java) { api.anything().call() }.message)
        // A non-numeric failing status whose text sits in message rather than error_message must
        // also surface as ApiException, here through callResponse.
        answer("""{"status":"fail","message":"failed"}""")
        assertEquals("failed", assertThrows(ApiException::class.java) { api.anything().callResponse() }.message)
    }

    @Test
    fun codes50007And50009ReachTheScreensExceptFromSmsLogin() {
        // For 50007 and 50009, call returns the error code itself as its result instead of
        // throwing, so a caller can branch on it.
        answer("""{"status":"1","error_code":"50007","message":"taken"}""")
        assertEquals("50007", api.anything().call())
        answer("""{"status":"1","error_code":"50009","message":"wrong code"}""")
        assertEquals("50009", api.anything().call())
        // The same 50009 reply on the user_login_sms path is an ordinary error, and its message is
        // thrown as ApiException.
        answer("""{"status":"1","error_code":"50009","message":"wrong code"}""")
        assertEquals("wrong code", assertThrows(ApiException::class.java) { api.loginSms().call() }.message)
    }

    @Test
    fun status210MeansPhoneNotBound() {
        answer("""{"status":"210","message":"bind your phone"}""")
        assertThrows(NotBindPhoneException::class.java) { api.anything().call() }
    }

    @Test
    fun httpAndNetworkFailures() {
        answer("""{"status":"1","message":"boom"}""", code = 500)
        assertEquals("boom", assertThrows(InternalServerException::class.java) { api.anything().call() }.message)
        answer("""{"status":"1","message":"boom"}""", code = 500)
        // When the predicate matches the thrown exception, tryCall is expected to give null
        // instead of throwing.
        assertNull(api.anything().tryCall { it is InternalServerException })
        // With the server down, the request fails before any envelope exists, and the call is
        // expected to report LocalIOException.
        server.shutdown()
        assertThrows(LocalIOException::class.java) { api.anything().call() }
    }
}
