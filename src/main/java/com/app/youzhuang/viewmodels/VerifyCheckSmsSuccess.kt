/*
 * Returns the String from verifyCheckSms; a null triple or null result throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

fun verifyCheckSmsSuccess(
    repository: AuthRepository,
    triple: Triple<String, String, Pair<Boolean, String>>?
): String = repository.verifyCheckSms(triple!!)!!
