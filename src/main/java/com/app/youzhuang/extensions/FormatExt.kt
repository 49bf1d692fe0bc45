package com.app.youzhuang.extensions

import java.util.Locale

/**
 * Groups thousands with commas: 12345 gives "12,345".
 */
fun Int.formatNumber(): String = String.format(Locale.US, "%,d", this)

/**
 * This has the same JVM signature as the extension above, so Java needs another name.
 */
@JvmName("formatNumberOf")
fun formatNumber(number: Int): String = number.formatNumber()

/**
 * Pads to at least two digits: 1 gives "01", 12 stays "12".
 */
fun Int.formatString(): String = String.format(Locale.US, "%02d", this)

@JvmName("formatStringOf")
fun formatString(number: Int): String = number.formatString()
