/*
 * Unpacks a nested pair into four arguments for the repository's showcase request and returns the
 * list it yields.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.ShowCaseList
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that loads a showcase list for AuthorViewModel. */
private interface AuthorViewModelGetShowcaseSuccess {

    companion object {

        suspend fun execute(instance: AuthRepository, pair: kotlin.Pair<kotlin.Pair<Int, String>, kotlin.Pair<Int, Int?>>?): ShowCaseList {
            // A null pair or a null result throws NullPointerException; only the last value,
            // pair.second.second, may be null.
            return instance.getShowcase(pair!!.first.first, pair.first.second, pair.second.first, pair.second.second)!!
        }
    }
}
