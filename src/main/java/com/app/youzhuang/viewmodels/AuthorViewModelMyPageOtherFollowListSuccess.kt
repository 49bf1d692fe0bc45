/*
 * Returns the repository's otherFollowList result as a suspend callable that takes an Int pair.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NewFollowerListBase
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelMyPageOtherFollowListSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(scope: CoroutineScope, p: Pair<Int, Int>?): NewFollowerListBase {
        // The pair is passed whole; a null pair or a null result throws NullPointerException.
        return authRepository.otherFollowList(p!!)!!
    }
}
