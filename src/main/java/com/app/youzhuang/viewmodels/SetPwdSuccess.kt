/*
 * Suspend use case that sends a password string to the auth repository; a null string throws.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class SetPwdSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(it: String?) = authRepository.setPwd(it!!)
}
