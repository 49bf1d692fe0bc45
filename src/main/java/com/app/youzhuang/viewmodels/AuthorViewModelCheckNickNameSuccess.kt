/*
 * Sends nick_name to checkNickName; a null name or null User result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

suspend fun checkNickNameSuccess(authRepository: AuthRepository, nick_name: String?): User {
    return authRepository.checkNickName(nick_name!!)!!
}
