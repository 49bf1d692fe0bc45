package android.support.core.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.net.URLConnection

object FileUtils {

    /**
     * A file path for [uri]: the path of a file Uri, the file behind a content Uri where the
     * provider names one, or else a copy of its content in the cache directory. Null when the
     * content cannot be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        // A Uri without a scheme is taken as a plain path, and a file Uri already carries its
        // path.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        if (uri.scheme != ContentResolver.SCHEME_CONTENT) return null
        // The DATA column may name a path that no longer exists or that the app cannot see. Only
        // an existing file is returned; otherwise the content is copied.
        dataColumn(context, uri)?.let { if (File(it).exists()) return it }
        return copyToCache(context, uri)
    }

    /**
     * A content Uri for the file at [path], from the FileProvider of [applicationId]
     * ("<applicationId>.FileProvider"); null when the provider does not share that path.
     */
    @JvmStatic
    fun getUri(context: Context, path: String, applicationId: String): Uri? = try {
        FileProvider.getUriForFile(context, "$applicationId.FileProvider", File(path))
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The MIME type of [uri]: as its provider reports it, or else from its extension. */
    @JvmStatic
    fun getMimeType(uri: Uri, context: Context): String? {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)?.let { return it }
        }
        return getMimeType(uri.path ?: return null)
    }

    /** The MIME type of a file name or path, from its extension. */
    @JvmStatic
    fun getMimeType(path: String): String? {
        // Only the last segment's extension counts, so "a.b/c" gives "" and null. It is lowercased
        // so that "PHOTO.JPG" and "photo.jpg" are looked up the same way.
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return null
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            ?: URLConnection.guessContentTypeFromName("file.$extension")
    }

    /**
     * Any failure of the query gives null, and getPath then falls back to copying the content.
     */
    private fun dataColumn(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
            if (index >= 0 && it.moveToFirst()) it.getString(index) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun displayName(context: Context, uri: Uri): String? = try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && it.moveToFirst()) it.getString(index) else null
        }
    } catch (e: Exception) {
        null
    }

    private fun copyToCache(context: Context, uri: Uri): String? = try {
        // The millisecond prefix keeps copies with the same display name apart in the cache
        // directory.
        val name = displayName(context, uri) ?: uri.lastPathSegment?.substringAfterLast('/') ?: "file"
        val file = File(File(context.cacheDir, "uris").apply { mkdirs() }, "${System.currentTimeMillis()}_$name")
        // A provider that returns no stream gives null and writes nothing.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
            file.path
        }
    } catch (e: Exception) {
        null
    }
}
