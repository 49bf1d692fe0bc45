/*
 * Passes a registration form unchanged to the auth repository's profile update, as one suspend
 * call with no null check.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository

class UpdateProfileSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(it: RegisterForm) = authRepository.updateProfile(it)
}
