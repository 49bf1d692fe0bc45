package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that reloads the current user's profile for AuthorViewModel. */
private interface AuthorViewModelGetProfileUpdateSuccess {

    companion object {

        /**
         * The Void argument is unused; getProfileUpdate takes no input, so callers may pass null.
         */
        suspend fun execute(instance: AuthRepository, v: Void?): UserProfile {
            return instance.getProfileUpdate()!!
        }
    }
}
