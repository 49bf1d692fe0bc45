/*
 * Loads My Page point data from the repository as a suspend callable.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Point
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelMypagePointSuccess(private val authRepository: AuthRepository) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        v: Nothing?
    ): Point {
        // v can only be null, because Nothing has no instances; a null repository result throws
        // NullPointerException.
        return authRepository.mypagePoint()!!
    }
}
