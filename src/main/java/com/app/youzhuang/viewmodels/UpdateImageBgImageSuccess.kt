/*
 * Suspend use case that passes an image Uri to the auth repository's updateImageBgImage; a null
 * Uri throws.
 */
package com.app.youzhuang.viewmodels

import android.net.Uri
import com.app.youzhuang.repositories.AuthRepository

class UpdateImageBgImageSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(it: Uri?) = authRepository.updateImageBgImage(it!!)
}
