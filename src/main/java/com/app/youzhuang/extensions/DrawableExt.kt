/*
 * Looks up a string resource by id through the given Context.
 */
package com.app.youzhuang.extensions

import android.content.Context

fun stringResource(context: Context, idString: Int): String {
    return context.getString(idString)
}
