/*
 * Passes an Int pair to the repository's removeBlockUser and returns its Int result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelRemoveBlockUserSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(scope: CoroutineScope, number: Pair<Int, Int>?): Int {
        // A null pair or a null result throws NullPointerException.
        return authRepository.removeBlockUser(number!!)!!
    }
}
