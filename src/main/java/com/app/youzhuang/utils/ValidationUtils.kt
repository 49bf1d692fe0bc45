/*
 * Validates form input with one check per form or field. Each method tests for emptiness or length
 * and calls fail with either a string resource id or a literal message when a rule is broken,
 * testing in the order written.
 */
package com.app.youzhuang.utils

import com.app.youzhuang.R
import com.app.youzhuang.extensions.fail
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.ReviewForm

object ValidationUtils {

    fun checkTopic(list: ArrayList<String>) {
        if (list.isEmpty()) fail(R.string.message_select_topic)
    }
    fun checkImage(list: ArrayList<String>) {
        if (list.isEmpty()) fail(R.string.message_select_image)
    }
    fun checkCommunity(it: CommunityForm) {
        if (it.title.isEmpty()) fail("请输入标题")
        if (it.content.isEmpty()) fail("请输入内容")
    }
    fun checkArticleComment(it : String) {
        if (it.isEmpty()) fail(R.string.please_enter_your_comment)
    }
    fun checkReviewProduct(form: ReviewForm) {
        if (form.content.isEmpty()) fail(R.string.please_enter_your_comment)
        if (form.keyword_id.isEmpty()) fail(R.string.please_select_a_keyword)
    }
    fun checkCommunityComment(it : String) {
        if (it.isEmpty()) fail(R.string.please_enter_your_comment)
        // The length rule counts UTF-16 chars, so 14 characters fall under it and 15 pass. An
        // empty comment meets both rules, and the empty test comes first.
        if (it.length < 15) fail("评论不能少于十五个字哦")
    }
    fun checkReportComment(it : ReportCommentForm) {
        if (it.reason.isEmpty()) fail("请选择原因")
        if (it.files.isEmpty()) fail("请选择图片")
    }
}
