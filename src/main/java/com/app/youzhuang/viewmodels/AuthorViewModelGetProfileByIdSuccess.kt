package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that loads a user profile by id for AuthorViewModel. */
private interface AuthorViewModelGetProfileByIdSuccess {

    companion object {

        /**
         * Unlike the no-argument getProfile, this needs an id; a null id throws
         * NullPointerException.
         */
        suspend fun execute(instance: AuthRepository, integer: Int?): UserProfile {
            return instance.getProfileById(integer!!)!!
        }
    }
}
