/*
 * Returns the User from userLoginSMS; a null triple or null result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

fun userLoginSMSSuccess(repository: AuthRepository, triple: Triple<String, String, String>?): User =
    repository.userLoginSMS(triple!!)!!
