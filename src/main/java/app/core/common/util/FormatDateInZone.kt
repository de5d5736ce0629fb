package app.core.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/** This date formatted with the pattern, as the clock reads it in the given time zone. */
fun Date.formatDateInZone(pattern: String, timeZone: TimeZone): String {
    val format = SimpleDateFormat(pattern)
    format.timeZone = timeZone
    return format.format(this)
}
