/*
 * Pairs a mutable position string with an integer status; data-class equality compares both.
 */
package com.app.youzhuang.models

data class CommentLogPosition(
    var position : String,
    var status : Int
)
