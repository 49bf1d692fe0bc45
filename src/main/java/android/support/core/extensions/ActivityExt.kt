package android.support.core.extensions

import android.app.Activity
import android.content.Context

/**
 * Function form of [Context.activity].
 */
fun Context.getActivity(): Activity? = activity
