/*
 * Wraps the repository's password login as a suspend callable that returns the User it yields.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelLoginSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        f: Triple<String, String, String>?
    ): User {
        // The triple is passed through unchanged; a null triple or a null result throws
        // NullPointerException.
        return authRepository.loginPassword(f!!)!!
    }
}
