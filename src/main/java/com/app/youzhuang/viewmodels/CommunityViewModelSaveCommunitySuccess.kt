/*
 * Runs the community check on a form, then saves it through the community repository.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * apply runs checkCommunity first and returns the same form, so if the check throws, saveCommunity
 * is never called.
 */
private fun saveCommunitySuccess(repository: CommunityRepository,part1: CommunityForm) = repository.saveCommunity(part1.apply {
    ValidationUtils.checkCommunity(this)
})
