/*
 * Fetches a My Page follow list from the repository as a suspend callable.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelMyPageFollowListSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(scope: CoroutineScope, p: Pair<Int?, String>?): NewFollowerListBase {
        // The pair is split into its Int and its String; a null pair, a null first value or a null
        // result throws NullPointerException.
        return authRepository.myPageFollowList(p!!.first!!, p.second)!!
    }
}
