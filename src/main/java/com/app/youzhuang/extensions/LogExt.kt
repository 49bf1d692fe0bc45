/*
 * Logs any value at each Android log level under a tag made from the receiver's class simple name
 * plus a tilde. Anonymous objects therefore log under the bare tilde, and an explicit null
 * argument prints the text null.
 */
package com.app.youzhuang.extensions

import android.util.Log

fun Any.e(any: Any? = "no message provided") {
    Log.e(
        this::class.java.simpleName + "~",
        any.toString()
    )
}

fun Any.i(any: Any? = "no message provided") {
    Log.i(
        this::class.java.simpleName + "~",
        any.toString()
    )
}

fun Any.d(any: Any? = "no message provided") {
    Log.d(
        this::class.java.simpleName + "~",
        any.toString()
    )
}

fun Any.w(any: Any? = "no message provided") {
    Log.w(
        this::class.java.simpleName + "~",
        any.toString()
    )
}

fun Any.v(any: Any? = "no message provided") {
    Log.v(
        this::class.java.simpleName + "~",
        any.toString()
    )
}
