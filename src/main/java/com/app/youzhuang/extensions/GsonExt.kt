/*
 * Converts JSON to objects, and lists or arrays to JSON, with a fresh Gson per call, throwing when
 * Gson returns null.
 */
package com.app.youzhuang.extensions

import com.google.gson.Gson

inline fun <reified T> String.toObject(): T {
    return Gson().fromJson(this, T::class.java)!!
}

fun <E> List<E>.toJson(): String {
    return Gson().toJson(this)!!
}

fun <E> Array<E>.toJson(): String {
    return Gson().toJson(this)!!
}
