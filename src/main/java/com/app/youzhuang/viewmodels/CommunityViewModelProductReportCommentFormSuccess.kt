/*
 * Checks a report-comment form, then submits it through the product repository's
 * commentReportSave.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * apply runs the check first and returns the same form, so if the check throws, no save is made.
 */
private fun productReportCommentFormSuccess(repository: ProductRepository,part1: ReportCommentForm) = repository.commentReportSave(part1.apply {
    ValidationUtils.checkReportComment(this)
})
