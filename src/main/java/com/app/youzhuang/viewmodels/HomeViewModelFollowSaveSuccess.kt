/*
 * Suspend callable that follows targetUserId through the community repository; targetUserId must
 * be non-null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

class HomeViewModelFollowSaveSuccess(private val communityRepository:CommunityRepository){
    suspend operator fun invoke(targetUserId:Int?) = communityRepository.followSave(targetUserId!!)
}
