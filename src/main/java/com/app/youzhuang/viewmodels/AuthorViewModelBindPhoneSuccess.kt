package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

/**
 * Passes the nested pair and triple on whole: p.first is the WeChat pair, p.second the phone triple.
 */
suspend fun bindPhoneSuccess(
    authRepository: AuthRepository,
    p: Pair<Pair<String, String>, Triple<String, String, String>>?
): User {
    // A null p throws at the !! before any call is made.
    return authRepository.bindPhone(p!!)!!
}
