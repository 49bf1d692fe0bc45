/*
 * Fetches an article list from the community repository, passing a Triple's three strings in
 * order.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.repositories.CommunityRepository

class ArticleList1Success(private val communityRepository: CommunityRepository) :
    SuccessUseCase<Triple<String, String,String>, ArticleList?> {
    /**
     * A null params throws at the !! before the repository is called, so callers must always
     * supply the Triple.
     */
    override suspend fun invoke(params: Triple<String, String,String>?): ArticleList? = communityRepository.articleList(params?.first!!, params?.second,params?.third)
}
