/*
 * Holds app-wide constants: storage folder paths, date-time patterns and integer codes for
 * notifications, user roles, creator states, uploads, paging and image limits. PHOTO_FOLDER and
 * APK_FOLDER are computed once, when the object is first accessed, and read MyApplication.context,
 * so that context must be available before anything touches AppConst. The nested objects only
 * group related codes, and the one mutable value, Chat.roomIdCurrent, is process-wide state shared
 * by whoever reads or writes it.
 */
package com.app.youzhuang.extensions

import android.os.Environment
import com.app.youzhuang.app.MyApplication
import java.io.File

object AppConst{
    private val APP_FOLDER =  Environment.getExternalStorageDirectory().path + "/.NXIIA"
    /**
     * Evaluated once at initialisation, so later changes in storage state are not reflected here.
     */
    val PHOTO_FOLDER = getPhotoDirectory()
    val APK_FOLDER = getUpdateApkDirectory()
    /**
     * Prefers the app-specific external Downloads directory; getExternalFilesDir returns null when
     * shared storage is unavailable, so it falls back to a path built under the external storage
     * root.
     */
    fun getUpdateApkDirectory(): String{
        return MyApplication.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
            ?: Environment.getExternalStorageDirectory().absolutePath + File.separator + "com.app.fuyouquan" + File.separator + Environment.DIRECTORY_DOWNLOADS
    }
    /**
     * Same fallback scheme as getUpdateApkDirectory, using the Pictures directory.
     */
    fun getPhotoDirectory(): String {
        return MyApplication.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
            ?: Environment.getExternalStorageDirectory().absolutePath + File.separator + "com.app.fuyouquan" + File.separator + Environment.DIRECTORY_PICTURES
    }
    /**
     * The var patterns have private setters, so only this object can change them, while the const
     * ones are inlined into callers at compile time.
     */
    object DateTime{
        var FORMAT_TIME_1 = "HH:mm"
            private set
        var FORMAT_TIME_2 = "HH:mm:ss"
            private set
        const val FORMAT_DATE_SHOW = "MMM dd, yyyy"
        const val FORMAT_DATE_APP = "MM/dd/yyyy"
        const val FORMAT_DAY_OF_WEEK = "EEE"
        const val FORMAT_MONTH_STRING = "MMM"
        const val FORMAT_DATE_SERVER = "yyyy-MM-dd"
        var FORMAT_DATE_TIME_SERVER = "yyyy-MM-dd HH:mm:ss"
            private set
        var FORMAT_DATE_TIME_APP = "HH:mm MM/dd/yyyy"
            private set
        var FORMAT_DATE_TIME_CHAT = "HH:mm:ss dd/MM/yyyy"
            private set
    }
    /**
     * Integer codes for notification kinds, with 0 meaning no type.
     */
    object NotifyType{
        const val NONE = 0
        const val FRIEND_REQUEST = 1
        const val FRIEND_ACCEPT = 2
        const val FRIEND_DECLINE = 3
        const val CHAT = 4
        const val SUBSCRIBE_NEW = 5
        const val NEW_FEES_PAY = 6
        const val UPDATE_MEMBERSHIP_FEE = 7
        const val NEW_FEEDS_NEW = 8
        const val TYPE_UNSUBSCRIBE = 9
    }
    object MAP{
        const val DEFAULT_ZOOM_CAMERA = 14f
    }
    object TypeUser {
        const val MEMBER = 1
        const val CREATOR = 2
    }
    /**
     * -1 is the default state and is distinct from 0, which marks a pending request.
     */
    object CreatorState {
        const val STATUS_NORMAL = -1
        const val STATUS_REQUESTING = 0
        const val STATUS_ACCEPTED = 1
        const val STATUS_WAITING = 2
        const val STATUS_DECLINED = 3
        const val STATUS_BLOCKED = 4
    }
    object RxBusTag {
        const val MESSAGE_EXTRAS = 1
        const val MESSAGE_TOTAL_NUM = 2
    }
    object UploadType{
        const val PHOTO = 0
        const val VIDEO = 1
    }
    /**
     * Page size and first page number for paged requests; numbering starts at 1, not 0.
     */
    object Api {
        const val NUMBER_ITEM_PAGE = 10
        const val PAGE = 1
    }
    object Chat {
        var roomIdCurrent = 0
    }
    const val SINGLE_CODE = 1
    const val LIMIT_CODE = 2
    const val CROP_CODE = 3
    const val UN_LIMITT_CODE = 4
    /**
     * Image pixel limits of 1600 wide by 1200 high.
     */
    const val MAX_WIDTH_SIZE = 1600
    const val MAX_HEIGHT_SIZE = 1200
}
