/*
 * Mutable search parameters; sort, searchs, keyword and topic accept null, though they start as
 * empty strings.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * Only lastCommunityIdx defaults to null, so an unset value stays distinct from zero.
 */
class SearchForm(
        var sValue: String = "",
        var sort: String? = "",
        var page: Int = 0,
        var category: String = "",
        var pro_catehiNo: Int = 0,
        var sorting_field: String = "",
        var searchs: String? = "",
        var keyword: String? = "",
        var topic: String? = "",
        var product_idx: Int = 0,
        var lastCommunityIdx: Int? = null
) : Submitter<SearchForm>(), Serializable
