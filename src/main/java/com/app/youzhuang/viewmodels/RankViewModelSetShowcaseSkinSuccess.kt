/*
 * Forwards an integer to the auth repository's showcase-skin setter; a null argument throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

internal class RankViewModelSetShowcaseSkinSuccess(private val authRepository: AuthRepository) {
    operator fun invoke(integer: Int?) = authRepository.setShowcaseSkin(integer!!)
}
