/*
 * Submits a RegisterForm to the repository as a suspend callable and returns the User it yields.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelRegisterSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        f: RegisterForm
    ): User {
        // The form is non-null by its type; a null repository result throws NullPointerException.
        return authRepository.register(f)!!
    }
}
