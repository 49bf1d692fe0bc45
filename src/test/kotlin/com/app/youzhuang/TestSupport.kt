package com.app.youzhuang

import android.os.Looper
import android.support.core.di.DependenceContext
import com.app.youzhuang.backend.Backend
import org.robolectric.Shadows.shadowOf

/** Starts the backend replacement and points the app's API setting at it. */
fun startBackend(): Backend = Backend.start().also { System.setProperty("youzhuang.api.base", it.url) }

inline fun <reified T> lookup(): T = DependenceContext.sInstance.lookup(T::class.java)!!.instance as T

/** Runs the main looper until [done] holds (background requests post their results to it). */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs the main looper until the backend has had no new request for half a second. */
fun settle(backend: Backend) {
    var seen = -1
    var quietSince = System.currentTimeMillis()
    idleUntil {
        if (backend.log.size != seen) {
            seen = backend.log.size
            quietSince = System.currentTimeMillis()
        }
        System.currentTimeMillis() - quietSince > 500
    }
}
