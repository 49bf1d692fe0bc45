/*
 * Passes the pair to checkPhone; null input or null result throws.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

suspend fun checkPhoneSuccess(authRepository: AuthRepository, p: Pair<String, String>?): String {
    return authRepository.checkPhone(p!!)!!
}
