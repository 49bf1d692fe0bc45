package com.app.youzhuang.repositories

import android.content.Context
import android.net.Uri
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.getFilePath
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.NotificationModel

class AuthRepository constructor(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {

    /**
     * When the path can't be resolved or scaling yields nothing, a null part is sent; the given
     * uri is returned unchanged either way, not a server URL.
     */
    fun updateImageProfile(uri: Uri): Uri {
        call(apiService.updateImageProfile(
            context.getFilePath(uri)?.scalePhoto(context)?.toImagePart("mem_ImgFile")
        ))
        return uri
    }

    /**
     * Same flow as the profile image, but the multipart field is named "file" instead of
     * "mem_ImgFile".
     */
    fun updateImageBgImage(uri: Uri): Uri {
        call(apiService.updateImageBgImage(
            context.getFilePath(uri)?.scalePhoto(context)?.toImagePart("file")
        ))
        return uri
    }

    fun deleteImageProfile(): Any? = call(apiService.deleteImageProfile())

    /**
     * Sends the text under the "profile" key and echoes the same value back to the caller.
     */
    fun updateInto(value: String): String {
        call(apiService.updateInto(
            RequestBodyBuilder()
                .put("profile", value)
                .build()
        ))
        return value
    }

    // The local session is cleared through the callback handed to call()
    fun logout() {
        call(apiService.logout()) {
            appCache.logout()
        }
    }

    fun pushSaveDeviceId(deviceId: String): Any? = call(apiService.pushSaveDeviceId(
        RequestBodyBuilder()
            .put("device_id", deviceId)
            .build()
    ))

    fun updatePushToken(token: String) {
        // Only stored locally; nothing is sent to the server here.
        appCache.devicePushToken = token
    }

    fun changePassword(oldPass: String, newPass: String): Any? = call(apiService.changePassword(
        RequestBodyBuilder()
            .put("current_password", oldPass)
            .put("new_password", newPass)
            .build()
    )) {
        // A successful password change also drops the local session, so the user must sign in
        // again with the new password.
        appCache.logout()
    }

    //notification
    fun getNotiList(page: Int): LoadMoreResponse<NotificationModel>? = call(apiService.getNotiList(
        RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", 10.toString())
            .build()
    ))
}
