/*
 * Unwraps checkInfoGetStatus's User, throwing NullPointerException if the repository gives back
 * null instead.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

suspend fun checkInfoGetStatusSuccess(authRepository: AuthRepository, v: Void?): User {
    return authRepository.checkInfoGetStatus()!!
}
