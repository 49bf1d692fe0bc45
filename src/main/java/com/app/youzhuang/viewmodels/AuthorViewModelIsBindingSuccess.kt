package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.IsBinding
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that checks the account binding state for AuthorViewModel. */
private interface AuthorViewModelIsBindingSuccess {

    companion object {

        /**
         * The pair argument is accepted for a uniform signature but never read; isBinding takes no
         * arguments.
         */
        suspend fun execute(instance: AuthRepository, pair: kotlin.Pair<kotlin.Pair<String, String>, kotlin.Triple<String, String, String>>?): IsBinding {
            return instance.isBinding()!!
        }
    }
}
