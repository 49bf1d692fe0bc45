/*
 * Passes a non-null string to the repository's topic-list call; null throws.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

private fun communityTopicListSuccess(repository: CommunityRepository,part1: String?) =
        repository.communityTopicList(part1!!)
