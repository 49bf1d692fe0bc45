/*
 * Loads the best-reviewer list from the home repository; the Void? parameter is ignored entirely.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.repositories.HomeRepository

class BestReviewerSuccess(private val homeRepository: HomeRepository) :
    SuccessUseCase<Void?, List<Reviewer>?> {
    override suspend fun invoke(params: Void?): List<Reviewer>? = homeRepository.bestReviewer()
}
