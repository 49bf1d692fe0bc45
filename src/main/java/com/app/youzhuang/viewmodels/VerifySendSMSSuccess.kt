/*
 * Passes the triple whole to verifySendSMS; a null triple throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

fun verifySendSMSSuccess(
    repository: AuthRepository,
    triple: Triple<String, String, Pair<Boolean, Boolean>>?
) = repository.verifySendSMS(triple!!)
