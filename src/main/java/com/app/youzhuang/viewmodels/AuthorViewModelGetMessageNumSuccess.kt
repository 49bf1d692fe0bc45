package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.NotifyNumResponse
import com.app.youzhuang.repositories.HomeRepository

/** Suspend block that loads the message count for AuthorViewModel. */
private interface AuthorViewModelGetMessageNumSuccess {

    companion object {

        /**
         * The Void argument is never read; it exists only so every block shares one parameter
         * shape.
         */
        suspend fun execute(instance: HomeRepository, v: Void?): NotifyNumResponse {
            return instance.getMessageNum()!!
        }
    }
}
