/*
 * Saves a follow by id through the community repository; a null id throws NullPointerException
 * before the call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.CommunityRepository
import kotlinx.coroutines.CoroutineScope

suspend inline fun CoroutineScope.followSaveForIdSuccess(communityRepository: CommunityRepository, followId: Int?) = communityRepository.followSave(followId!!);
