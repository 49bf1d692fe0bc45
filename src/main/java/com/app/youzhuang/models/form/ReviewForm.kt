/*
 * Mutable review form that also carries the paging fields limit and offset, which default to 10
 * and 0.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * keyword_id is a mutable ArrayList while files is a read-only List, and orderby_like defaults to
 * -1 rather than 0.
 */
class ReviewForm(
        var reviewId: Int = 0,
        var product_id: Int = 0,
        var review_memo_id: Int = 0,
        var grade: Float = 0.0f,
        var content: String = "",
        var keyword_id: ArrayList<String> = ArrayList(),
        var files: List<String> = ArrayList(),
        var limit: Int = 10,
        var offset: Int = 0,
        var orderby_like: Int = -1,
        var type: Int = 0
) : Submitter<ReviewForm>(), Serializable {
}
