package com.app.youzhuang.extensions

import android.content.Context

/**
 * A phone number in international form, "+" and 7 to 15 digits (E.164), such as "+8613800138000".
 */
fun String.isPhone(): Boolean = matches(Regex("^\\+?[0-9]{7,15}$"))

/**
 * 2 to 12 characters of letters, digits, Chinese characters or "_".
 */
fun String.isValidNickName(): Boolean = matches(Regex("^[A-Za-z0-9_\\u4E00-\\u9FA5]{2,12}$"))

/**
 * 6 to 20 characters without spaces, with at least one letter and one digit.
 */
fun String.isValidPassword(): Boolean =
    matches(Regex("^\\S{6,20}$")) && any { it.isLetter() } && any { it.isDigit() }

@JvmName("isValidPasswordOf")
fun isValidPassword(password: String): Boolean = password.isValidPassword()

/**
 * The country calling code of a stored phone id, without "+": "86" for "+8613800138000" or
 * "+86 13800138000". An id with neither "+" nor a separator has no code and gives "".
 */
@Suppress("UNUSED_PARAMETER")
fun String.getPhoneCode(context: Context): String = splitPhone().first

/**
 * The national number of a stored phone id: "13800138000" for "+8613800138000".
 */
@Suppress("UNUSED_PARAMETER")
fun String.getPhoneNumber(context: Context): String = splitPhone().second

/**
 * Calling codes are prefix-free: 1 and 7 take one digit, the two-digit codes below take two, and
 * every other code takes three.
 */
private val TWO_DIGIT_CALLING_CODES = setOf(
    "20", "27", "30", "31", "32", "33", "34", "36", "39", "40", "41", "43", "44", "45", "46", "47",
    "48", "49", "51", "52", "53", "54", "55", "56", "57", "58", "60", "61", "62", "63", "64", "65",
    "66", "81", "82", "84", "86", "90", "91", "92", "93", "94", "95", "98"
)

private fun String.splitPhone(): Pair<String, String> {
    val id = trim()
    // A space or dash splits the code from the number: "+86 138-0013" gives ("86", "1380013"). A
    // separator at index 0 is ignored.
    val separator = id.indexOfFirst { it == ' ' || it == '-' }
    if (separator > 0) return id.substring(0, separator).removePrefix("+") to
            id.substring(separator + 1).filter { it.isDigit() }
    // Without "+" or a separator the whole id is the number: "13800138000" gives ("",
    // "13800138000").
    if (!id.startsWith("+")) return "" to id
    val digits = id.substring(1)
    // The code length comes from the leading digits: "+447700900123" gives ("44", "7700900123"). A
    // code longer than the digits is cut: "+8" gives ("8", "").
    val length = when {
        digits.startsWith("1") || digits.startsWith("7") -> 1
        digits.take(2) in TWO_DIGIT_CALLING_CODES -> 2
        else -> 3
    }.coerceAtMost(digits.length)
    return digits.substring(0, length) to digits.substring(length)
}
