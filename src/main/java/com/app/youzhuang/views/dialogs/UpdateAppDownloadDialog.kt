/*
 * Downloads the update APK with OkHttp when the dialog is shown and saves it to one fixed file
 * under the cache directory. Control passes from show to download, then through save on OkHttp's
 * background thread, and back through a main-thread Handler to showProgress, finish or fail. mCall
 * is kept so that dismissing the dialog cancels the transfer, and a cancelled call posts nothing
 * more. setCancel and setDownErrorListener return the dialog for chaining. The error listener must
 * be set before show, because a bad url fails inside show itself.
 */
package com.app.youzhuang.views.dialogs

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.UriFromPath
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads the new version's APK from [url] while showing its progress, then hands the file to
 * the package installer. A failed download closes the dialog and reports to the error listener
 * (a message, or null when there is none).
 */
class UpdateAppDownloadDialog(context: Context?, private val url: String?) : AppDialog(requireNotNull(context)) {

    /**
     * OkHttp callbacks and the save loop run off the main thread, so every view change and
     * listener call is posted through this handler.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mCall: Call? = null
    private var onDownErrorListener: ((String?) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_update_download)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btCancel).setOnClickListener { dismiss() }
        // Closing the dialog stops the download.
        setOnDismissListener { mCall?.cancel() }
    }

    /** A forced update ([cancelable] false) can't be closed until the download ends. */
    fun setCancel(cancelable: Boolean): UpdateAppDownloadDialog {
        setCancelable(cancelable)
        findViewById<Button>(R.id.btCancel).visibility = if (cancelable) View.VISIBLE else View.GONE
        return this
    }

    fun setDownErrorListener(listener: (String?) -> Unit): UpdateAppDownloadDialog {
        onDownErrorListener = listener
        return this
    }

    override fun show() {
        super.show()
        download()
    }

    private fun download() {
        // A null url becomes empty, and OkHttp's builder rejects it, like any malformed url, with
        // IllegalArgumentException; the dialog then closes and the listener gets null.
        val request = try {
            Request.Builder().url(url.orEmpty()).build()
        } catch (e: IllegalArgumentException) {
            fail(null)
            return
        }
        // Every download writes the same path, so a new download overwrites the file left by the
        // previous one.
        val apk = File(File(context.cacheDir, "update"), "app.apk")
        mCall = OkHttpClient().newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    // A cancelled call means the dialog was dismissed, so no error is reported for
                    // it.
                    if (!call.isCanceled()) mHandler.post { fail(e.message) }
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use { save(it, apk) }
                        // The whole body is saved on OkHttp's thread before finish is posted.
                        // response.use closes the response even when save throws.
                        if (!call.isCanceled()) mHandler.post { finish(apk) }
                    } catch (e: IOException) {
                        if (!call.isCanceled()) mHandler.post { fail(e.message) }
                    }
                }
            })
        }
    }

    /** Writes the body to [apk], posting the progress in percent as it goes. */
    private fun save(response: Response, apk: File) {
        val body = response.body
        // A non-2xx status or a missing body becomes an IOException, reported like a network
        // failure; a 404 gives the message "HTTP 404".
        if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
        // OkHttp returns -1 here when the server sends no length, which keeps the bar
        // indeterminate.
        val total = body.contentLength()
        apk.parentFile?.mkdirs()
        body.byteStream().use { input ->
            apk.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var read = 0L
                var percent = -1
                while (true) {
                    val count = input.read(buffer)
                    if (count < 0) break
                    output.write(buffer, 0, count)
                    read += count
                    // Without a length the bar stays indeterminate.
                    if (total > 0 && (read * 100 / total).toInt() != percent) {
                        // Progress is posted only when the whole percent changes. For a
                        // 2,000,000-byte file read in chunks of at most 8192 bytes, that is about
                        // 100 posts rather than one per read.
                        percent = (read * 100 / total).toInt()
                        // Copied to a val so the posted lambda keeps this value; a captured var
                        // would be read later, when the loop may have moved on.
                        val shown = percent
                        mHandler.post { showProgress(shown) }
                    }
                }
            }
        }
    }

    private fun showProgress(percent: Int) {
        findViewById<ProgressBar>(R.id.pbDownload).apply {
            isIndeterminate = false
            progress = percent
        }
        findViewById<TextView>(R.id.tvProgress).text = "$percent%"
    }

    private fun finish(apk: File) {
        if (isShowing) dismiss()
        // Uses the Uri that UriFromPath builds with this authority, and falls back to a file Uri
        // when it returns null.
        val uri = context.UriFromPath(apk.path, "com.app.fuyouquan") ?: Uri.fromFile(apk)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app takes this package type, so the error goes through the same listener as a
            // download failure, after the dialog has closed.
            onDownErrorListener?.invoke(e.message)
        }
    }

    private fun fail(message: String?) {
        if (isShowing) dismiss()
        onDownErrorListener?.invoke(message)
    }
}
