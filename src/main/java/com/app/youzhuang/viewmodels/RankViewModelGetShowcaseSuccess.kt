/*
 * Turns the auth repository's showcase fetch into a suspending function over a nested pair, so a
 * caller can run it as a coroutine block.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class RankViewModelGetShowcaseSuccess (
    private val authRepository: AuthRepository
) : suspend CoroutineScope.(Pair<Pair<Int,String>,Pair<Int,Int?>>?) -> ShowCaseList {

    /**
     * The scope is unused. ids must be non-null: ((3,"a"),(1,null)) calls
     * getShowcase(3,"a",1,null), and a null pair or null result throws NullPointerException.
     */
    override suspend fun invoke(scope: CoroutineScope, ids: Pair<Pair<Int,String>,Pair<Int,Int?>>?): ShowCaseList =
        authRepository.getShowcase(ids!!.first.first,ids.first.second,ids.second.first,ids.second.second)!!
}
