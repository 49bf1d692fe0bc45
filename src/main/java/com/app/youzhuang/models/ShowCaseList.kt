/*
 * Wraps a nullable list of ShowCase items that defaults to null.
 */
package com.app.youzhuang.models

data class ShowCaseList(
    var data:List<ShowCase>? = null
)
