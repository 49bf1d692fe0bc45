/*
 * Passes a possibly null string unchanged to the community repository's talent list lookup.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

internal class RankViewModelTalentListSuccess(private val communityRepository: CommunityRepository) {
    operator fun invoke(s: String?) = communityRepository.talentList(s)
}
