/*
 * Passes the pair whole to updateStateAlarm; a null pair throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

fun updateStateAlarmSuccess(repository: AuthRepository, pair: Pair<String, Int>?) =
    repository.updateStateAlarm(pair!!)
