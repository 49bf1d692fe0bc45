/*
 * Converts date strings between SimpleDateFormat patterns and tests whether an epoch timestamp
 * falls on today, yesterday or tomorrow. Each helper builds fresh formatters in the default
 * locale, so nothing is shared between calls. The day tests compare Time's year, month and day
 * fields against the current time or a Calendar shifted by one day.
 */
package com.app.youzhuang.extensions

import android.text.format.Time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String?.formatDate(format: String): String {
    // Null or empty input returns its own toString, so a null receiver yields the text null
    // instead of throwing.
    if (isNullOrEmpty()) return this.toString()
    val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val outputFormat = SimpleDateFormat(format, Locale.getDefault())
    val formatDate = inputFormat.parse(this)
    return outputFormat.format(formatDate ?: 0)
}

/**
 * Any parse or number failure yields 0; with format yyyy, a yyyy-MM-dd value returns its year as
 * an Int.
 */
fun String.toDateBirthday(format: String): Int {
    val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val outputFormat = SimpleDateFormat(format, Locale.getDefault())
    var output = 0
    try {
        val formatDate = inputFormat.parse(this)
        output = Integer.parseInt(outputFormat.format(formatDate ?: 0))
    } catch (e: Exception) {
    }
    return output
}

fun String.toDate(
    dateFormat: String = AppConst.DateTime.FORMAT_DATE_TIME_CHAT,
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date? {
    val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
    // Without this the text would be read in the device zone; by default it is read as UTC.
    parser.timeZone = timeZone
    return parser.parse(this)
}

fun String.formatServer(): String {
    val inputFormat: SimpleDateFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
    val outputFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    val formatDate = inputFormat.parse(this)
    return outputFormat.format(formatDate ?: 0)
}

fun String.toMillisecond(): Long {
    return SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_TIME_SERVER, Locale.getDefault()).parse(
        this
    ).time
}

fun String.toMillisecond(format: String): Long {
    return SimpleDateFormat(format, Locale.getDefault()).parse(
        this
    ).time
}


/**
 * Keeps the first ten characters with dashes turned to dots, so yyyy-MM-dd HH:mm gives yyyy.MM.dd;
 * ten or fewer characters give an empty string.
 */
fun String.getDateFromString(): String {
    val date =
        if (this.length > 10) {
            this.substring(0, 10)
        } else ""
    return date.replace("-", ".")
}

fun isToday(t: Long): Boolean {
    val time = Time()
    time.set(t)
    val thenYear = time.year
    val thenMonth = time.month
    val thenMonthDay = time.monthDay
    // Time's month is 0-based and monthDay is 1-based, both in the local zone, so all three fields
    // match only on the same calendar day.
    time.set(System.currentTimeMillis())
    return thenYear == time.year
            && thenMonth == time.month
            && thenMonthDay == time.monthDay
}

fun isYesterday(t: Long): Boolean {
    val time = Time()
    time.set(t)
    val thenYear = time.year
    val thenMonth = time.month
    val thenMonthDay = time.monthDay

    // Calendar.add rolls month and year over at boundaries, and its MONTH field is 0-based like
    // Time.month.
    val yesterdayTime = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -1)
    }
    return thenYear == yesterdayTime.get(Calendar.YEAR)
            && thenMonth == yesterdayTime.get(Calendar.MONTH)
            && thenMonthDay == yesterdayTime.get(Calendar.DATE)
}

fun isToMorrow(t: Long): Boolean {
    val time = Time()
    time.set(t)
    val thenYear = time.year
    val thenMonth = time.month
    val thenMonthDay = time.monthDay

    val tomorrowTime = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, +1)
    }
    return thenYear == tomorrowTime.get(Calendar.YEAR)
            && thenMonth == tomorrowTime.get(Calendar.MONTH)
            && thenMonthDay == tomorrowTime.get(Calendar.DATE)
}
