/*
 * Mutable holder for a report on a comment; every field has a default, so a blank form can be
 * created and then filled in field by field.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

class ReportCommentForm(
        var comment_idx: Int = 0,
        var content: String = "",
        var files: List<String> = ArrayList(),
        var reason: String = "",
        var save_status: Int = 1,
        var type: Int = 1,
        var article_idx: Int = 0,
        var community_idx: Int = 0
) : Submitter<ReportCommentForm>(), Serializable
