/*
 * Holds notification counts by category, each defaulting to zero.
 */
package com.app.youzhuang.models

data class NotifyNumResponse(var total: Int = 0,var heart: Int = 0,var comment: Int = 0,var system: Int = 0)
