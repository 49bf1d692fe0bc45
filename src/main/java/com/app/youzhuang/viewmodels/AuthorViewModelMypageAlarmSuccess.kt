/*
 * Loads My Page alarm data from the repository as a suspend callable.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelMypageAlarmSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        v: Nothing?
    ): AlarmModel {
        // v can only be null, because Nothing has no instances; a null repository result throws
        // NullPointerException.
        return authRepository.mypageAlarm()!!
    }
}
