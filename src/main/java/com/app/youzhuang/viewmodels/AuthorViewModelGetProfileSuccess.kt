package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that loads the current user's profile for AuthorViewModel. */
private interface AuthorViewModelGetProfileSuccess {

    companion object {

        /**
         * The Void argument is unused; this always loads the current user's profile without
         * parameters.
         */
        suspend fun execute(instance: AuthRepository, v: Void?): UserProfile {
            return instance.getProfile()!!
        }
    }
}
