/*
 * Passes a registration form unchanged to the auth repository's password setter, as one suspend
 * call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository

class SetPasswordSuccess(private val authRepository: AuthRepository) {

    suspend operator fun invoke(request : RegisterForm) = authRepository.setPassword(request)
}
