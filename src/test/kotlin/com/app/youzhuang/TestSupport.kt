package com.app.youzhuang

import android.os.Looper
import android.support.core.di.DependenceContext
import android.view.View
import androidx.fragment.app.Fragment
import com.app.youzhuang.backend.Backend
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.profile.MyPageFragment
import com.google.android.material.tabs.BottomMenuView
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the backend replacement and points the app's API setting at it. */
fun startBackend(): Backend = Backend.start().also { System.setProperty("youzhuang.api.base", it.url) }

/**
 * Throws a NullPointerException if no instance of T is registered in the dependence context.
 */
inline fun <reified T> lookup(): T = DependenceContext.sInstance.lookup(T::class.java)!!.instance as T

/** Runs the main looper until [done] holds (background requests post their results to it). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    // The deadline is checked only after done() has been tried, so a condition already true never
    // times out.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Fails with IllegalStateException("timed out") once the deadline passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep gives background request threads time to post their results before the
        // next idle.
        Thread.sleep(10)
    }
}

/** Runs the main looper until the backend has had no new request for half a second. */
fun settle(backend: Backend) {
    // -1 never equals a log size, so the first check always starts the quiet window.
    var seen = -1
    var quietSince = System.currentTimeMillis()
    idleUntil {
        if (backend.log.size != seen) {
            seen = backend.log.size
            quietSince = System.currentTimeMillis()
        }
        // Done only after 500 ms with no new backend request; every new entry restarts the window.
        System.currentTimeMillis() - quietSince > 500
    }
}

/**
 * A test that drives the app's screens against the backend replacement: [start] opens MainActivity
 * as a user (signed in or a guest), [screen] is the screen the navigation shows.
 */
abstract class ScreenTest {
    protected lateinit var backend: Backend
    protected lateinit var activity: MainActivity
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun startBackendAndAcceptPolicy() {
        backend = startBackend()
        // Marks the policy as accepted before any screen starts, as the method name states.
        lookup<AppCache>().isAccept = true
    }

    // The test's screens are destroyed, so they stop answering the app-wide events of the next test.
    @After
    fun closeAppAndBackend() {
        // controller is null when a test never called start(); then only the backend is stopped.
        controller?.pause()?.stop()?.destroy()
        backend.shutdown()
    }

    /** Signs in the seed user [phone] (null: a guest) and opens the app at home. */
    protected fun start(phone: String? = "13800000001") {
        // The sign-in or guest state is set before the activity is built, so home opens as that
        // user.
        if (phone != null) lookup<AuthRepository>().loginPassword(Triple("86", phone, "abc12345")) else lookup<AppCache>().user = null
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller!!.get()
        settle(backend)
    }

    /** Signs in [phone] (null: a guest) and opens the my-page tab. */
    protected fun openMyPage(phone: String? = "13800000001"): MyPageFragment {
        start(phone)
        // Tab index 4 is the my-page tab.
        tab(4)
        return screen() as MyPageFragment
    }

    protected fun tab(index: Int) {
        activity.findViewById<BottomMenuView>(R.id.viewBottomMenu).getTabAt(index)!!.select()
        settle(backend)
    }

    /**
     * Two levels: the activity's primary navigation fragment is the nav host, and its child's
     * primary fragment is the current screen.
     */
    protected fun screen(): Fragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!

    protected fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    protected fun tap(id: Int) {
        view<View>(id).performClick()
        settle(backend)
    }
}
