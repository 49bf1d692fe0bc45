package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/**
 * A null pair throws NullPointerException; first and component2() are passed in that order.
 */
fun wxBindingSuccess(repository: AuthRepository, pair: Pair<String, String>?) =
    repository.wxBinding(pair!!.first, pair.component2())
