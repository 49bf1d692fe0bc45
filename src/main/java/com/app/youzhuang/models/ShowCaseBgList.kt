/*
 * Wraps a nullable list of ShowCaseBg items that defaults to null.
 */
package com.app.youzhuang.models

data class ShowCaseBgList(
    var data:List<ShowCaseBg>? = null
)
