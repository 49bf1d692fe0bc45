/*
 * Returns checkInGetStatus's result as non-null CheckIn, throwing NullPointerException when it is
 * null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.repositories.AuthRepository

suspend fun checkInGetStatusSuccess(authRepository: AuthRepository, v: Void?): CheckIn {
    return authRepository.checkInGetStatus()!!
}
