package com.app.youzhuang.extensions

import androidx.annotation.IdRes
import androidx.annotation.StringRes

/**
 * Carries a string resource id and the id of the view the message belongs to.
 */
class ViewResourceException(
    @StringRes
    val resource: Int,
    @IdRes
    val viewId: Int
) : Throwable()
