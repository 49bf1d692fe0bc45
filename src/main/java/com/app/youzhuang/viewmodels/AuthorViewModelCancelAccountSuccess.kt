/*
 * Passes the value to cancelAccount; a null value throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

suspend fun cancelAccountSuccess(authRepository: AuthRepository, value: String?): Any? {
    return authRepository.cancelAccount(value!!)
}
