/*
 * Loads a paged list of scrapped products from the repository as a suspend callable.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelProductScrapListSuccess(
    private val authRepository: AuthRepository
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
        UserId: Int?
    ): LoadMoreResponse<SProduct> {
        // UserId is forwarded even when it is null; only a null response throws
        // NullPointerException.
        return authRepository.productScrapList(UserId)!!
    }
}
