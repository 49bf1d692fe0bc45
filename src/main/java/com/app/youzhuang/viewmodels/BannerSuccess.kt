/*
 * Loads the banner list from the home repository; the Void? input is never used.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Banner
import com.app.youzhuang.repositories.HomeRepository

class BannerSuccess(private val homeRepository: HomeRepository) :
    SuccessUseCase<Void?, List<Banner>?> {
    override suspend fun invoke(params: Void?): List<Banner>? = homeRepository.banner()
}
