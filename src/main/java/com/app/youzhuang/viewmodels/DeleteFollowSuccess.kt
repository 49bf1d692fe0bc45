/*
 * Sends the pair to the repository's follow removal and returns its Int; a null pair or null
 * result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.deleteFollowSuccess(authRepository: AuthRepository, followRemoveRequestTo: Pair<Int, Int>?): Int = authRepository.myPageDelFollow(followRemoveRequestTo!!)!!;
