/*
 * Holds date pattern strings and one converter that parses a UTC timestamp, then formats it in the
 * device's default time zone.
 */
package com.app.youzhuang.utils

import android.annotation.SuppressLint

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

class TimeUtil {

    companion object {

        const val DATE_FORMAT_ISO8610_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
        const val DATE_FORMAT_ISO8610_UTC_TEST = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        const val DATE_FORMAT_ISO8610_UTC_SHORT = "yyyy-MM-dd HH:mm:ss"
        val DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd"
        val DATE_FORMAT_DD_MM_YYYY_MM_SS_AM = "dd/MM/yyyy HH:mm"
        val DATE_FORMAT_MM_DD_YYYY_HH_MM = "MM/dd/yyyy HH:mm"
        const val DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy"
        const val DATE_FORMAT_MM_DD_YYYY = "MM-dd-yyyy"

        // Converts a UTC ISO-8601 timestamp into a local "MM/dd/yyyy HH:mm" string; empty input gives ""
        @SuppressLint("SimpleDateFormat")
        @Throws(ParseException::class)
        fun convertTimeToShow(stringGetTime: String): String {
            val dateFormatUTC: SimpleDateFormat =
                SimpleDateFormat(DATE_FORMAT_ISO8610_UTC)
            val dateFormat: SimpleDateFormat =
                SimpleDateFormat(DATE_FORMAT_MM_DD_YYYY_HH_MM)

            var formattedTime = ""

            if (stringGetTime.length > 0) {
                dateFormatUTC.timeZone = TimeZone.getTimeZone("UTC")
                // Keeps only the first three fraction digits, so ".1234567Z" becomes ".123Z".
                // Without this, 1234567 would be read as milliseconds and push the time about
                // twenty minutes later.
                val date = dateFormatUTC.parse(stringGetTime.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))

                // The output zone differs from the parser's, so the shown time is shifted to local
                // time.
                dateFormat.timeZone =  TimeZone.getDefault()
                formattedTime = dateFormat.format(date)
            }

            return formattedTime
        }
    }

}
