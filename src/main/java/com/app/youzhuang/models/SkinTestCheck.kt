/*
 * Pairs one test type's integer status code with its integer score.
 */
package com.app.youzhuang.models

data class SkinTestCheck(
    val test_type_status: Int,
    val score: Int
)
