/*
 * Suspend use case that passes a non-null triple to the auth repository's channel save.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class SaveUserChannelSuccess(
    private val authRepository: AuthRepository
) {
    /**
     * A null argument throws at the !! before the repository is reached.
     */
    suspend operator fun invoke(it: Triple<String, String, String>?) =
        authRepository.saveUserChannel(it!!)
}
