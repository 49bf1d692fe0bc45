/*
 * Passes a non-null Int to the repository's communityTuijianList call; a null argument throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

private fun communityTuijianListSuccess(repository: CommunityRepository,part1: Int?) =
        repository.communityTuijianList(part1!!)
