/*
 * Collects stateless Android helpers on the Utils singleton: process and task checks through
 * ActivityManager, video file placement in shared storage, text checks and formatting, asset
 * reading, and device and manifest lookups. The only method that calls another is saveVideoFile,
 * which on API 30 and above writes through MediaStore and then passes the new content URI to
 * getMediaPath to turn it into a path. No state is kept between calls, and names that must differ
 * per call come from the current time in milliseconds.
 */
package com.app.youzhuang.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import com.app.youzhuang.app.MyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

object Utils {
    /**
     * Returns true when no foreground process lists this package, so true means the app is not in
     * the foreground. Above API 20 it scans every running process with IMPORTANCE_FOREGROUND and
     * matches its package list against the app's own package name.
     */
    fun checkAppInBackground(context: Context): Boolean {
        var check = false
        val mActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            val appProcesses =
                mActivityManager.runningAppProcesses
            for (appProcess in appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in appProcess.pkgList) {
                        if (activeProcess == context.packageName) {
                            check = true
                        }
                    }
                }
            }
        } else {
            // On API 20 and below only the first entry of the process list is consulted, through
            // the component that gave that process its importance.
            val taskInfo =
                mActivityManager.runningAppProcesses
            val componentInfo = taskInfo[0].importanceReasonComponent
            if (componentInfo.packageName == context.packageName) {
                check = true
            }
        }
        return !check
    }


    /**
     * Returns the class name of the top activity in this app's first task. On API 23 and above it
     * returns an empty string when the app has no tasks; below API 23 it asks for the single most
     * recent running task.
     */
    fun getActivityCurrentIsShowing(context: Context): String {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val rn: ComponentName
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (am.appTasks.size == 0) return "" else {
                val task = am.appTasks
                rn = task[0].taskInfo.topActivity!!
            }
        } else {
            val taskList = am.getRunningTasks(1)
            rn = taskList[0].topActivity!!
        }
        return rn.className
    }


    /**
     * Returns only a File object for a new .mp4 in an NXIIA folder under the public Movies
     * directory. The folder is created if needed, but the file itself is not, and a time of
     * 1700000000000 ms gives the name 1700000000000.mp4.
     */
    fun createFileImage(): File? {
        val mediaStorageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES
            ), "NXIIA"
        )
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }
        val name: String = System.currentTimeMillis().toString() + ".mp4"
        return File(mediaStorageDir, name)
    }

    /**
     * Formats a numeric string to two decimals in the default locale, then turns commas into dots
     * so locales with a comma separator still give a dot. For example, "3.456" gives "3.46" and
     * "7" gives "7.00"; unparseable input returns an empty string.
     */
    fun roundFee(money: String): String {
        var money1 = ""
        try {
            money1 = String.format("%.2f", money.toDouble())
            money1 = money1.replace(",", ".")
        } catch (exception: NumberFormatException) {
        }
        return money1
    }

    /**
     * Copies the video at filePath into shared storage under a name made of the current millis, an
     * underscore and the source name, then returns the resulting File. A null path returns null.
     */
    @Throws(IOException::class)
    fun saveVideoFile(filePath: String?): File? {
        filePath?.let {
            val file = File(filePath)
            val folderName = Environment.DIRECTORY_MOVIES
            val fileName: String =
                System.currentTimeMillis().toString() + "_" + file.name
            // Below API 30 a new file in Downloads is created, the source is copied into it, and
            // that file is returned.
            if (Build.VERSION.SDK_INT < 30) {
                val newFile =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
                // An existing file with the same name is removed first. If creating or copying
                // throws IOException, the error is only printed and the File is still returned.
                if (newFile.exists()) newFile.delete()
                try {
                    newFile.createNewFile()
                    file.copyTo(newFile, true)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return newFile
            } else {
                // From API 30 the copy goes through MediaStore: a row is inserted under the Movies
                // relative path with IS_PENDING set to 1, which keeps the item hidden from other
                // apps while the bytes are written.
                val values = ContentValues()
                values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                values.put(MediaStore.Video.Media.RELATIVE_PATH, folderName)
                values.put(MediaStore.Video.Media.IS_PENDING, 1)
                val uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                val context =
                    MyApplication.context.applicationContext
                val fileUri = context.contentResolver.insert(uri, values)

                // If insert returned null, nothing is written and the method ends by returning
                // null.
                fileUri?.let { uriNotNull ->
                    MyApplication.context.contentResolver.openFileDescriptor(uriNotNull, "rw").use { pfd ->
                        if (pfd != null) {
                            FileOutputStream(pfd.fileDescriptor).use { fos ->
                                FileInputStream(file).use { fis ->
                                    val buf = ByteArray(4096)
                                    // Copies in 4096-byte chunks and stops once read reports no
                                    // more bytes.
                                    var len: Int = fis.read(buf)
                                    while (len > 0) {
                                        fos.write(buf, 0, len)
                                        len = fis.read(buf)
                                    }
                                }
                            }
                        }
                    }
                    // Writing IS_PENDING 0 publishes the item, so it must come after the copy for
                    // readers never to see a partial file.
                    values.clear()
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                    context.contentResolver.run {
                        update(uriNotNull, values, null, null)
                    }
                    // The content URI is mapped back to a path by getMediaPath, which may return a
                    // private copy instead.
                    val media_path: String = getMediaPath(
                        context,
                        uriNotNull
                    )
                    return File(media_path)
                }
            }
        }
        return null
    }

    /**
     * Resolves a content URI to a path by reading the DATA column of the first row, and a null
     * cursor gives an empty string. If the query or the read throws, the content is streamed into
     * a file named by the current millis directly in the app's data directory, and that copy's
     * path is returned. The cursor is closed in every case.
     */
    @Throws(IOException::class)
    fun getMediaPath(context: Context, uri: Uri): String {
        val resolver = context.contentResolver
        val projection =
            arrayOf(MediaStore.Video.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = resolver.query(uri, projection, null, null, null)
            return if (cursor != null) {
                val column_index: Int =
                    cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                cursor.moveToFirst()
                cursor.getString(column_index)
            } else
                ""
        } catch (e: Exception) {
            val filesDir = context.applicationInfo.dataDir + File.separator + System.currentTimeMillis()
            val file = File(filesDir)
            resolver.openInputStream(uri)?.use { iStream ->
                FileOutputStream(file).use { oStream ->
                    val buffer = ByteArray(4096)
                    var read: Int = iStream.read(buffer)
                    while (read > 0) {
                        oStream.write(buffer, 0, read)
                        read = iStream.read(buffer)
                    }
                }
            }

            return file.absolutePath
        } finally {
            cursor?.close()
        }

    }

    /**
     * Formats today as dd/MM/yyyy and parses it back, which drops the time of day. The result is
     * the Date.toString text for midnight today in the default time zone, and a null parse gives
     * an empty string.
     */
    fun getDateWithoutTimeUsingFormat(): String {
        val formatter =
            SimpleDateFormat("dd/MM/yyyy")
        return formatter.parse(formatter.format(Date()))?.toString() ?: ""
    }

    /**
     * Returns true at the first ASCII digit from 0 to 9 and false when there is none, including
     * for an empty string.
     */
    fun hasNums(str: String): Boolean {
        val nums =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        val input = CharArray(str.length)
        for (i in str.indices) {
            input[i] = str[i]
            for (num in nums) {
                if (input[i] == num) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns true if any character is in the bracketed set; the trailing hyphen is literal, so
     * "a-b" and "x_y" both match while letters, digits and spaces alone do not.
     */
    fun hasSpecialCharacter(text: String): Boolean {
        val p: Pattern = Pattern.compile("[!@#\$%&*()_+=|<>?{}\\[\\]~-]")
        val m: Matcher = p.matcher(text)
        return m.find()
    }


    /**
     * Reads the asset with a single read call into a buffer sized by available() and decodes it
     * with the platform default charset. An IOException is printed and gives null.
     */
    fun getJsonFromAssets(context: Context, fileName: String): String? {
        val jsonString: String
        try {
            val `is`: InputStream = context.assets.open(fileName)
            val size: Int = `is`.available()
            val buffer = ByteArray(size)
            `is`.read(buffer)
            `is`.close()
            jsonString = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return jsonString
    }

    /**
     * Reads a fixed string entry from the application's manifest metadata. Absent metadata, or any
     * exception such as an unknown package name, leaves the empty string.
     */
    fun getChannelData(context: Context): String {
        var channel = ""
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                // Getting application package name
                val appPackageName = context.packageName

                // It throws NameNotFoundException
                val applicationInfo = packageManager.getApplicationInfo(
                    appPackageName,
                    PackageManager.GET_META_DATA
                )
                if (applicationInfo.metaData != null) {
                    channel = "" + applicationInfo.metaData.getString("UMENG_CHANNEL")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return channel
    }

    /**
     * Returns the secure ANDROID_ID and falls back to the telephony device ID only when that value
     * is null or empty.
     */
    fun getDeviceID(context : Context) : String{
        var android_id = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        if (android_id.isNullOrEmpty()) {
            android_id = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.deviceId
        }
        return android_id
    }
}
