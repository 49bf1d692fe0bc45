/*
 * Immutable data class of three ids; equality and hashCode compare all three.
 */
package com.app.youzhuang.models.form

import java.io.Serializable

data class ReviewFormResponse(
        val review_id: Int,
        val review_memo_id: Int,
        val new_review_memo_id: Int
) : Serializable
