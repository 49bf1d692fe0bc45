/*
 * Mutable form for a topic comment; every index field defaults to 0 and content starts empty.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

class TopicCommentForm(
        var topic_idx: Int = 0,
        var to_idx: Int = 0,
        var content: String = "",
        var root_idx: Int = 0,
        var parent_idx: Int = 0
) : Submitter<TopicCommentForm>(), Serializable
