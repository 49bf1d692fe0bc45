/*
 * Suspend use case that passes an image Uri to the auth repository's profile image update; a null
 * Uri throws.
 */
package com.app.youzhuang.viewmodels

import android.net.Uri
import com.app.youzhuang.repositories.AuthRepository

class UpdateImageProfileSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(it: Uri?) = authRepository.updateImageProfile(it!!)
}
