package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/**
 * A null pair throws NullPointerException; the pair is passed on whole.
 */
fun wxBindingSuccess(repository: AuthRepository, pair: Pair<String, String>?) =
    repository.wxBinding(pair!!)
