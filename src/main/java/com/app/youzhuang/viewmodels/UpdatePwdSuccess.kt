package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/**
 * A null pair throws NullPointerException before the repository is called; first and second are
 * passed as two separate arguments.
 */
fun updatePwdSuccess(repository: AuthRepository, pair: Pair<String, String>?) =
    repository.updatePwd(pair!!.first, pair.component2())
