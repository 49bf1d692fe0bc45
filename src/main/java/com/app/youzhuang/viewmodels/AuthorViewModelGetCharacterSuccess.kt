package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.repositories.AuthRepository

/** Suspend block that loads a character's profile for AuthorViewModel. */
private interface AuthorViewModelGetCharacterSuccess {

    companion object {

        /**
         * The id parameter is nullable, but a null id throws NullPointerException before the
         * repository is called.
         */
        suspend fun execute(instance: AuthRepository, integer: Int?): UserProfile {
            return instance.getCharacter(integer!!)!!
        }
    }
}
