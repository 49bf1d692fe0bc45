/*
 * Returns checkVersionApp's Version, throwing NullPointerException when the repository returns
 * null instead.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository

suspend fun checkVersionAppSuccess(authRepository: AuthRepository, v: Void?): Version {
    return authRepository.checkVersionApp()!!
}
