/*
 * Holds a message's title, text, count and extra string, with defaults, and is Serializable as one
 * object.
 */
package com.app.youzhuang.models

import java.io.Serializable

data class FireBaseCloudMessage(
    var title: String = "",
    var message: String = "",
    var total: Int = 0,
    var extra:String = ""
) : Serializable
