/*
 * Describes one skin test result; its score bounds and grade are stored as strings, not numbers.
 */
package com.app.youzhuang.models

data class SkinTestResult(
    val type : String,
    val category_CHN : String,
    val category_EN : String,
    val intro : String,
    val advice: String,
    val upper_score: String,
    val lower_score: String,
    val max_score: String,
    val grade: String
)
