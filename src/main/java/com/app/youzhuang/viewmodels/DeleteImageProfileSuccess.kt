/*
 * Deletes the profile image through the repository and returns that call's result unchanged.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.deleteImageProfileSuccess(authRepository: AuthRepository, unused: Nothing?) = authRepository.deleteImageProfile();
