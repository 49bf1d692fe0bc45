/*
 * Keeps one pending block per request code until the activity forwards the permission result. A
 * block runs only when every requested permission was granted; a denied or empty result drops it.
 */
package com.app.youzhuang.app

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Runtime permissions (`appPermission` in AppFragment/AppActivity): each access runs its block once
 * the permission is granted, at once when it already is, or after the user grants it.
 */
class AppPermission(private val activity: AppActivity<*>) {
    private val pending = HashMap<Int, () -> Unit>()

    fun accessCamera(block: () -> Unit) = access(Manifest.permission.CAMERA, REQUEST_CAMERA, block)

    fun accessStorage(block: () -> Unit) = access(storagePermission(), REQUEST_STORAGE, block)

    /**
     * On Android 10 and later, the block runs without asking for write access.
     */
    fun accessWriteStorage(block: () -> Unit) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) block()
        else access(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE, block)

    private fun storagePermission() =
        if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES"
        else Manifest.permission.READ_EXTERNAL_STORAGE

    private fun access(permission: String, requestCode: Int, block: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            block()
            return
        }
        // A second request with the same code before its result replaces the earlier block, which
        // then never runs.
        pending[requestCode] = block
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val block = pending.remove(requestCode) ?: return
        // An empty result array counts as denied, so the block is removed without running.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) block()
    }

    companion object {
        private const val REQUEST_CAMERA = 1001
        private const val REQUEST_STORAGE = 1002
        private const val REQUEST_WRITE_STORAGE = 1003
    }
}
