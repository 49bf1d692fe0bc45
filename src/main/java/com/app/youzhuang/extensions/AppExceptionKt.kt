/*
 * Helpers that always throw and are typed Nothing, so code after a call is unreachable. Each one
 * wraps a string resource, a view id or plain text in a matching exception.
 */
package com.app.youzhuang.extensions

import androidx.annotation.IdRes
import androidx.annotation.StringRes

fun fail(
    @StringRes res: Int
): Nothing = throw ResourceException(res)

fun fail(
    @StringRes res: Int,
    @IdRes viewId: Int
): Nothing = throw ViewResourceException(res, viewId)

fun fail(text: String): Nothing = throw Throwable(text)

fun alert(
    @StringRes res: Int
): Nothing =
    throw AlertException(res)

fun snack(
    @StringRes res: Int
): Nothing =
    throw SnackException(res)
