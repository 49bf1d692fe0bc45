/*
 * Reads the default display's metrics into a new DisplayMetrics and returns its pixel width or
 * height for the given Activity.
 */
package com.app.youzhuang.extensions

import android.app.Activity
import android.util.DisplayMetrics

fun Activity.deviceWidth():Int{
    val outMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.widthPixels
}
fun Activity.deviceHeight():Int{
    val outMetrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(outMetrics)
    return outMetrics.heightPixels
}
