/*
 * Suspend use case that calls the home repository's skinTrouble; its Void argument is never used.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository

class SkinTroubleSuccess(
    private val homeRepository: HomeRepository
) {
    suspend operator fun invoke(it: Void?) = homeRepository.skinTrouble()
}
