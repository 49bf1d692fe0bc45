package com.app.youzhuang.extensions

import androidx.annotation.StringRes

/**
 * Carries a string resource id, resolved where it is caught.
 */
class ResourceException(
    @StringRes
    val resource: Int
) : Throwable()
