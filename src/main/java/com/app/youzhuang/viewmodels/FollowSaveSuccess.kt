/*
 * Sends the pair to the repository's follow add and returns its Int; a null pair or null result
 * throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.followSaveSuccess(authRepository: AuthRepository, followAddRequestTo: Pair<Int, Int>?): Int = authRepository.myPageAddFollow(followAddRequestTo!!)!!;
