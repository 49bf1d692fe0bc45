/*
 * Launches the manifest's launcher activity under Robolectric against the backend and lets its
 * startup requests finish. It then prints the visible view tree and the backend request log, and
 * saves a PNG screenshot. run builds and sets up that activity, waits with settle, and always
 * shuts the backend down in finally. dump visits only shown views and prints those that have a
 * resource id or text. Screenshots draws a view into a bitmap and writes it under screenshots.dir.
 */
package com.app.youzhuang

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app the way a user would, under Robolectric, against the backend replacement: the launcher
 * activity from the manifest, no clicks; prints what shows and saves target/screenshots/start.png.
 * Not part of the test suite (surefire runs *Test classes):  mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    @Test
    fun run() {
        val backend = startBackend()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Fails with the given message when the manifest declares no launcher activity.
            val launch = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName)) { "no LAUNCHER activity" }
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(launch.component!!.className) as Class<out Activity>
            // setup takes the activity through create, start and resume, so its first requests go
            // out before settle.
            val activity = Robolectric.buildActivity(cls, launch).setup().get()
            settle(backend)
            println("==== ${activity.javaClass.simpleName} ====")
            dump(activity.window.decorView, 0)
            println("requests served: ${backend.log}")
            Screenshots.save(activity.window.decorView, "start")
        } finally {
            backend.shutdown()
        }
    }

    private fun dump(v: View, depth: Int) {
        if (!v.isShown) return
        // Resource ids carry a nonzero package byte in the top 8 bits; generated ids have none and
        // no entry name, so they are skipped.
        val isResId = v.id != View.NO_ID && (v.id ushr 24) != 0
        val id = if (isResId) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        // A view with neither id nor text is not printed, but its children are still visited one
        // level deeper.
        if (id != null || text.isNotEmpty()) println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}

object Screenshots {
    fun save(view: View, name: String): File {
        // A view with zero width or height makes createBitmap throw, so the view must already be
        // laid out.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Falls back to target/screenshots when screenshots.dir is unset; mkdirs creates the
        // directory on first use.
        val dir = File(System.getProperty("screenshots.dir", "target/screenshots")).apply { mkdirs() }
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${file.absolutePath}: ${bitmap.width}x${bitmap.height}")
        return file
    }
}
