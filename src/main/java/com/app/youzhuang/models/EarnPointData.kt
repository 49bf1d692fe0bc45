/*
 * Holds EarnPoint entries in three nullable lists, plus rule strings and a task string.
 */
package com.app.youzhuang.models

import java.util.ArrayList

/**
 * A missing key leaves its list null or the task empty.
 */
data class EarnPointData(
    var new_user: List<EarnPoint>? = null,
    var old_user: List<EarnPoint>? = null,
    var list: List<EarnPoint>? = null,
    var rule: ArrayList<String>? = null,
    var task: String = ""
)
