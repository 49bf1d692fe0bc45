/*
 * Fetches the comment-log point award from the repository, throwing NullPointerException if it
 * returns null; the Nothing? parameter accepts only null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.EarnPointData
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.commentLogSuccess(authRepository: AuthRepository, unused: Nothing?): EarnPointData = authRepository.commentLog()!!;
