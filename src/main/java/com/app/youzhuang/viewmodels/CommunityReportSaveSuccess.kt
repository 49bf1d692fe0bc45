/*
 * Applies the comment report check to the form, then saves it as a community report and returns
 * the repository's result as Any?.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.communityReportSaveSuccess(
    repository: CommunityRepository,
    form: ReportCommentForm
): Any? {
    // The save below runs only if this check returns normally.
    ValidationUtils.checkReportComment(form)
    return repository.communityReportSave(form)
}
