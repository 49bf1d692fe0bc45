/*
 * Exercises repositories and view models fetched through lookup, against a Backend started before
 * each test and shut down after it. The login and SMS tests call repository methods directly, then
 * inspect AppCache and the SMS code the backend issued. The view-model tests trigger a request and
 * pump the main looper with idleUntil until a result or error value is set. They then check the
 * loading sequence.
 */
package com.app.youzhuang

import android.support.core.extensions.call
import com.app.youzhuang.backend.Backend
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.viewmodels.HomeViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Repositories and view models as MyApplication's dependency lookup builds them, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = startBackend()
    }

    @After
    fun tearDown() = backend.shutdown()

    @Test
    fun lookupBuildsOneRepositoryOnTheAppCache() {
        val repository = lookup<AuthRepository>()
        // Repeated lookups return the same instance, so state set through one caller is seen by
        // every other caller.
        assertSame(repository, lookup<AuthRepository>())
        assertSame(lookup<AppCache>(), lookup<AppCache>())
    }

    @Test
    fun loginChecksThePasswordAndSendsTheTokenAfterwards() {
        val auth = lookup<AuthRepository>()
        val cache = lookup<AppCache>()
        // A refused login must leave no user in the cache.
        assertThrows(ApiException::class.java) { auth.loginPassword(Triple("86", "13800000001", "wrong999")) }
        assertNull(cache.user)
        auth.loginPassword(Triple("86", "13800000001", "abc12345"))
        assertEquals("小美", cache.user?.nickname)
        // The profile request runs in the session opened by the login above and reads back the
        // same nickname.
        assertEquals("小美", auth.getProfile()?.userInfo?.nickname)
    }

    @Test
    fun wrongSmsCodeComesBackAs50009() {
        val auth = lookup<AuthRepository>()
        auth.verifySendSMS(Triple("86", "13900000009", false to false))
        val code = backend.smsCode("13900000009")!!
        // Guarantees a code that differs from the real one: 111111 if the backend issued 000000,
        // otherwise 000000.
        val wrong = if (code == "000000") "111111" else "000000"
        assertEquals("50009", auth.verifyCheckSms(Triple("86", "13900000009", false to wrong)))
        // The right code only has to give something other than 50009; the exact result is not
        // checked.
        assertTrue(auth.verifyCheckSms(Triple("86", "13900000009", false to code)) != "50009")
    }

    @Test
    fun triggerRunsTheRequestWithItsLoadingEvent() {
        val viewModel = lookup<HomeViewModel>()
        val loading = mutableListOf<Boolean>()
        // Records every loading value; dropWhile below discards leading false values, so the check
        // sees only the request's own true followed by false.
        viewModel.refreshLoading.observeForever { loading += it }
        viewModel.bannerSuccess.observeForever { }
        viewModel.banner.call()
        // Waits for both the data and the final false, since either may arrive first.
        idleUntil { viewModel.bannerSuccess.value != null && loading.lastOrNull() == false }
        assertTrue(viewModel.bannerSuccess.value!!.isNotEmpty())
        assertEquals(listOf(true, false), loading.dropWhile { !it })
    }

    @Test
    fun failedRequestReachesTheErrorEvent() {
        val viewModel = lookup<AuthorViewModel>()
        viewModel.getProfileSuccess.observeForever { }
        viewModel.getProfile.call()
        idleUntil { viewModel.error.value != null }
        // After a failure, loading must end false and no success value may have been set.
        assertFalse(viewModel.loading.value!!)
        assertNull(viewModel.getProfileSuccess.value)
    }
}
