/*
 * Wraps a list of Concern records in its single community field.
 */
package com.app.youzhuang.models

data class ConcernResponse(
    val community: List<Concern>
)
