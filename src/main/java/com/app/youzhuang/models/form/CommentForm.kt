/*
 * Mutable comment form with defaults for every field: ids are 0 and save_status is 1.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * Because each argument has a default, CommentForm() gives an empty form to fill field by field.
 */
class CommentForm(var community_idx: Int = 0,
                  var title: String = "",
                  var content: String = "",
                  var to_idx: Int = 0,
                  var save_status: Int = 1,
                  var root_idx: Int = 0,
                  var parent_idx: Int = 0) : Submitter<CommentForm>(), Serializable
