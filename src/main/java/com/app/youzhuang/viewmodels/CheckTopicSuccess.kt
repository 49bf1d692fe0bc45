/*
 * Runs the topic check on a string list; a null list throws NullPointerException before the check.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.utils.ValidationUtils
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.checkTopicSuccess(list: ArrayList<String>?) {
    ValidationUtils.checkTopic(list!!)
}
