/*
 * Returns the User from wxLogin; a null pair or null result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

fun wxLoginSuccess(repository: AuthRepository, pair: Pair<String, String>?): User =
    repository.wxLogin(pair!!)!!
