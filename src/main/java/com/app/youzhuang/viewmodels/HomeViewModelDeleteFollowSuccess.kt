/*
 * Suspend callable object that removes a follow through the community repository; id must be
 * non-null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository

class HomeViewModelDeleteFollowSuccess(private val communityRepository: CommunityRepository){
    suspend operator fun invoke(id:Int?) = communityRepository.followRemove(id!!)
}
