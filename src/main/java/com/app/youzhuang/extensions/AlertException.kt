/*
 * A Throwable that carries a string resource id instead of text; alert() throws it.
 */
package com.app.youzhuang.extensions

import androidx.annotation.StringRes

class AlertException(
    @StringRes
    val resource: Int
) : Throwable()
