/*
 * Check-in counts, points and skin-test status; every field is read-only and required.
 */
package com.app.youzhuang.models

data class CheckIn(
    val point: Int,
    val check_in_cnt: Int,
    val check_in_all_cnt: Int,
    val today_is_check_in: Boolean,
    val is_finished_skintest: Boolean,
    val point_jf: ArrayList<String>
)
