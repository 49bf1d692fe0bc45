package com.app.youzhuang.extensions

import androidx.annotation.StringRes

/**
 * Carries a string resource id, shown as a snackbar where it is caught.
 */
class SnackException(
    @StringRes
    val resource: Int
) : Throwable()
