package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/**
 * A null pair throws NullPointerException; first and second become the two arguments, in that
 * order.
 */
fun wxBindingSettingSuccess(repository: AuthRepository, pair: Pair<String, String>?) =
    repository.wxBindingSetting(pair!!.first, pair.second)
