/*
 * Date helpers that compare days by formatting both dates with DateFormatter as yyyy-MM-dd and
 * comparing the strings, and that turn dates into Chinese weekday or relative-day labels.
 * formatRelativeDate builds on isToday, isTomorrow and isDayAfterTomorrow, which in turn use
 * getDateOffset.
 */
package app.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {

    /**
     * 根据日期 取得对应的周几
     *
     */
    fun getWeekday(pTime: String): String {
        var Week = "周"

        // If pTime does not parse, the exception is only logged and the calendar keeps the current
        // time, so the result is today's weekday; exactly one of the seven checks below matches.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val c = Calendar.getInstance()
        try {
            c.time = format.parse(pTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "日"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四"

        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五"
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六"
        }
        return Week
    }

    /**
     * 判断是否为当天
     */
    fun isToday(date: Date): Boolean {

        val today = Date()
        val todayStr = DateFormatter.format(today, "yyyy-MM-dd")
        val dateStr = DateFormatter.format(date, "yyyy-MM-dd")

        return (todayStr == dateStr)
    }

    fun isTomorrow(date: Date): Boolean {

        val tomorrow = getDateOffset(1)
        val tomorrowStr = DateFormatter.format(tomorrow, "yyyy-MM-dd")
        val dateStr = DateFormatter.format(date, "yyyy-MM-dd")

        return (tomorrowStr == dateStr)
    }

    fun isDayAfterTomorrow(date: Date): Boolean {

        val dayAfterTomorrow = getDateOffset(2)
        val dayAfterTomorrowStr = DateFormatter.format(dayAfterTomorrow, "yyyy-MM-dd")
        val dateStr = DateFormatter.format(date, "yyyy-MM-dd")

        return (dayAfterTomorrowStr == dateStr)
    }

    /**
     * Adds offset days to now and keeps the current time of day; negative offsets go back.
     */
    fun getDateOffset(offset: Int): Date {

        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, offset)
        return calendar.time
    }

    fun formatRelativeDate(timestamp: Date, dateFormat: String, timeFormat: String): String? {

        var format = dateFormat + " " + timeFormat

        val calendar = Calendar.getInstance()
        val preCalendar = Calendar.getInstance()
        preCalendar.timeInMillis = timestamp.time

        // Within one year the day-of-year difference picks the label: a timestamp on day 100 seen
        // on day 99 gives −1 and the tomorrow label plus timeFormat; any other difference keeps
        // the full date and time format.
        if (calendar.get(Calendar.YEAR) == preCalendar.get(Calendar.YEAR)) {

            when (calendar.get(Calendar.DAY_OF_YEAR) - preCalendar.get(Calendar.DAY_OF_YEAR)) {
                0 -> format = "今天 $timeFormat"
                -1 -> format = "明天 $timeFormat"
                -2 -> format = "后天 $timeFormat"
            }
        } else {

            // Across a year boundary the day-of-year difference no longer lines up, e.g. viewing 1
            // January on 31 December, so the date-string comparisons decide instead.
            when {
                isToday(timestamp) -> format = "今天 $timeFormat"
                isTomorrow(timestamp) -> format = "明天 $timeFormat"
                isDayAfterTomorrow(timestamp) -> format = "后天 $timeFormat"
            }
        }

        return DateFormatter.format(preCalendar.time, format)
    }
}
