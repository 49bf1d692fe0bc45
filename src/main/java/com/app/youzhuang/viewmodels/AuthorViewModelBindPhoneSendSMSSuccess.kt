/*
 * Forwards a non-null pair to bindPhoneSendSMS; a null pair throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

suspend fun bindPhoneSendSMSSuccess(authRepository: AuthRepository, p: Pair<String, String>?): Any? {
    return authRepository.bindPhoneSendSMS(p!!)
}
