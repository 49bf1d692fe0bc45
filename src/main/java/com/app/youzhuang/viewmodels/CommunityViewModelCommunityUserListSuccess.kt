/*
 * Unwraps a nullable pair of Ints and hands it to communityUserList; a null argument throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

private fun communityUserListSuccess(repository: CommunityRepository,part1: Pair<Int, Int>?) =
        repository.communityUserList(part1!!)
