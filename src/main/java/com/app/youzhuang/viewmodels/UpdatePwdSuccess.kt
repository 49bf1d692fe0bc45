package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/**
 * A null pair throws NullPointerException before the repository is called; the pair is passed on
 * whole.
 */
fun updatePwdSuccess(repository: AuthRepository, pair: Pair<String, String>?) =
    repository.updatePwd(pair!!)
