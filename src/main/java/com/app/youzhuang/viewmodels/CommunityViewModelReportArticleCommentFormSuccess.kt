/*
 * Checks a report-comment form, then submits it through the community repository's
 * reportArticleSave.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * apply runs the check first and returns the same form, so if the check throws, no save is made.
 */
private fun reportArticleCommentFormSuccess(repository: CommunityRepository,part1: ReportCommentForm) = repository.reportArticleSave(part1.apply {
    ValidationUtils.checkReportComment(this)
})
