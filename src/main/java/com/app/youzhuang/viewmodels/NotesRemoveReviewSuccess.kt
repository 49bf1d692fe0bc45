/*
 * Asks the community repository to remove a comment for the given integer; a null argument or a
 * null result throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

suspend fun notesRemoveReviewSuccess(repository: CommunityRepository, integer: Int?): Any {
    return repository.commentRemove(integer!!)!!
}
