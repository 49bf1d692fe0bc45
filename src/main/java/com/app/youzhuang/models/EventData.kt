/*
 * Wraps a list of Event records under the JSON key list; it is null, not empty, when absent.
 */
package com.app.youzhuang.models

data class EventData(
    var list: List<Event>? = null
)
