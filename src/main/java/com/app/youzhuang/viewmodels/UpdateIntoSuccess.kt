/*
 * Suspend use case that passes a string to the auth repository's updateInto; a null string throws.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class UpdateIntoSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(it: String?) = authRepository.updateInto(it!!)
}
