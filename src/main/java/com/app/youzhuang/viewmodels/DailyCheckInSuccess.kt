/*
 * Runs the daily check-in through the repository and returns its response, throwing
 * NullPointerException when the response is null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.dailyCheckInSuccess(authRepository: AuthRepository, unused: Nothing?): ApiResponse<CheckIn> = authRepository.dailyCheckIn()!!;
