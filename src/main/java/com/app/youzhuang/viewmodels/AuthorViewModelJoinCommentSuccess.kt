package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that joins a comment thread for AuthorViewModel. */
private interface AuthorViewModelJoinCommentSuccess {

    companion object {

        /**
         * A null string throws NullPointerException; the repository result is returned untyped as
         * Any?.
         */
        suspend fun execute(instance: AuthRepository, string: String?): Any? {
            return instance.joinComment(string!!)
        }
    }
}
