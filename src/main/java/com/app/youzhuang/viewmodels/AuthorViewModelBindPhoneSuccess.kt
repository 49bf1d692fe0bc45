package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

/**
 * Unpacks the nested pair and triple in order: p.first gives two arguments, p.second gives three.
 */
suspend fun bindPhoneSuccess(
    authRepository: AuthRepository,
    p: Pair<Pair<String, String>, Triple<String, String, String>>?
): User {
    // A null p throws at the !! before any call is made.
    return authRepository.bindPhone(
        p!!.first.first,
        p.first.second,
        p.second.first,
        p.second.second,
        p.second.third
    )
}
