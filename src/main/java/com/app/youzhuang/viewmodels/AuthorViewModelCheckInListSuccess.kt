/*
 * Returns checkInList's result unchanged, so a null from the repository reaches callers.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.EarnPointData
import com.app.youzhuang.repositories.AuthRepository

suspend fun checkInListSuccess(authRepository: AuthRepository, v: Void?): EarnPointData? {
    return authRepository.checkInList()
}
