/*
 * Loads the blocked-user data from the repository, throwing NullPointerException if the repository
 * returns null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.getBlockUserSuccess(authRepository: AuthRepository, unused: Nothing?): UserBlock = authRepository.getBlockUser()!!;
