/*
 * Loads the activity list from the repository, throwing NullPointerException if the repository
 * returns null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.EventData
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.getActivityListSuccess(authRepository: AuthRepository, unused: Nothing?): EventData = authRepository.getActivityList()!!;
