/*
 * Wraps the repository's combined login-or-register call as a suspend callable that returns the
 * resulting User.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelLoginOrRegisterSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        f: Triple<String, String, String>?
    ): User {
        // The triple is passed through unchanged; a null triple or a null result throws
        // NullPointerException.
        return authRepository.loginOrRegister(f!!)!!
    }
}
