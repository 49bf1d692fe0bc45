package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that loads a page of notifications for AuthorViewModel. */
private interface AuthorViewModelGetNotiListSuccess {

    companion object {

        /**
         * The page number must be non-null; null throws NullPointerException here rather than
         * loading a default page.
         */
        suspend fun execute(instance: AuthRepository, integer: Int?): LoadMoreResponse<NotificationModel> {
            return instance.getNotiList(integer!!)!!
        }
    }
}
