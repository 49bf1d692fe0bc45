/*
 * Holds four strings and a count, all defaulting to empty or zero.
 */
package com.app.youzhuang.models

data class MessageExtras(
        var route: String = "",
        var type: String = "",
        var actionId: String = "",
        var total: Int = 0,
        var url: String = ""
) {

    /**
     * Prints every field except url.
     */
    override fun toString(): String {
        return "MessageExtras(route='$route', type='$type', actionId='$actionId', total=$total)"
    }
}
