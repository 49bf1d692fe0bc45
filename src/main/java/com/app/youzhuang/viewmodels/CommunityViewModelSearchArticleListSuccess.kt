/*
 * Supplies a suspend lambda that searches articles through the repository using both strings of
 * the given pair.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Article
import kotlinx.coroutines.CoroutineScope

val CommunityViewModel.searchArticleListSuccess: suspend CoroutineScope.(Pair<String, String>?) -> List<Article>
    get() = {
        it?.let {
            // A null pair makes let yield null, so !! throws.
            communityRepository.searchArticleList(it.first, it.second
            )
        }!!
    }
