/*
 * Fetches an article list from the community repository using the two strings of a Pair.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.repositories.CommunityRepository

class ArticleListSuccess(private val communityRepository: CommunityRepository) :
    SuccessUseCase<Pair<String,String>, ArticleList?> {
    /**
     * A null params throws at the !! before any repository call.
     */
    override suspend fun invoke(params: Pair<String,String>?): ArticleList? = communityRepository.articleList(params?.first!!,params?.second)
}
