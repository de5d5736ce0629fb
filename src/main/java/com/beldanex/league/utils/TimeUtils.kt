/*
 * Formats and parses date strings with SimpleDateFormat: a Chinese weekday label, an hour-minute
 * range and full timestamps. Each call builds its own formatter, so no formatter instance is
 * shared between calls.
 */
package com.beldanex.league.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    var ONLY_HOUR_MINUTE = "HH:mm"
        private set

    fun getWeek(pTime: String): String {
        var Week = " 周"
        val format = SimpleDateFormat("yyyy-MM-dd")
        val c = Calendar.getInstance()
        // If parsing fails, the Calendar keeps the current time, so the label falls back to
        // today's weekday.
        try {
            c.time = format.parse(pTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Calendar numbers Sunday as 1 through Saturday as 7. A Sunday yields " 周日 ", keeping both
        // the leading and trailing spaces.
        if (c[Calendar.DAY_OF_WEEK] == 1) {
            Week += "日 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 2) {
            Week += "一 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 3) {
            Week += "二 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 4) {
            Week += "三 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 5) {
            Week += "四 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 6) {
            Week += "五 "
        }
        if (c[Calendar.DAY_OF_WEEK] == 7) {
            Week += "六 "
        }
        return Week
    }

    fun getCourseTime(startTime: Date, endTime: Date): String {
        // Joins two hour-minute strings, for example "09:00 — 10:30".
        return dateToString(startTime) + " — " + dateToString(endTime)
    }

    fun dateToString(date: Date): String {
        return SimpleDateFormat(ONLY_HOUR_MINUTE, Locale.CHINA).format(date)
    }

    fun ConverToDate(strDate: String): Date {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Throws ParseException when the text does not match yyyy-MM-dd HH:mm:ss.
        return formatter.parse(strDate)
    }
}
