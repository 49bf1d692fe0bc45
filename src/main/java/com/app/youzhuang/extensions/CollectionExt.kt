package com.app.youzhuang.extensions

/**
 * A list holding this item [count] times.
 */
fun <T> T.duplicate(count: Int): List<T> = List(count) { this }
