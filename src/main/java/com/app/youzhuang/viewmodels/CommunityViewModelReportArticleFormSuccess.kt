/*
 * Checks a report-comment form, then passes it to the community repository's setArticleComplain.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * apply runs the check first and returns the same form, so if the check throws, no complaint is
 * sent.
 */
private fun reportArticleFormSuccess(repository: CommunityRepository,part1: ReportCommentForm) = repository.setArticleComplain(part1.apply {
    ValidationUtils.checkReportComment(this)
})
