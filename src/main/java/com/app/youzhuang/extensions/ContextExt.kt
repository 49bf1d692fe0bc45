/*
 * Context extensions that hand Uri-to-path and path-to-Uri conversion to FileUtils, passing any
 * null result straight through.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.net.Uri
import android.support.core.utils.FileUtils

fun Context.getFilePath(it: Uri): String? {
    return FileUtils.getPath(this, it)
}

fun Context.UriFromPath(path: String, APPLICATION_ID: String): Uri? {
    return FileUtils.getUri(this, path, APPLICATION_ID)
}
