/*
 * Checks a community form, then passes the same form to the repository's release call, which runs
 * only if the check returns normally.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.checkCommunityReleaseSuccess(
    repository: CommunityRepository,
    form: CommunityForm
) {
    ValidationUtils.checkCommunity(form)
    repository.releaseCommunity(form)
}
