/*
 * Checks a comment report form, then saves it through the repository and returns whatever the save
 * call yields, typed as Any?.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.commentReportSaveSuccess(
    repository: CommunityRepository,
    form: ReportCommentForm
): Any? {
    // The save below runs only if this check returns normally.
    ValidationUtils.checkReportComment(form)
    return repository.commentReportSave(form)
}
