/*
 * Checks LangUtils' date arithmetic and parsing, and TimeUtils' weekday label.
 */
package com.beldanex.league.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat

class DateRulesTest {
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    @Test
    fun dateAfterDaysCarriesOverTheYearAndAppliesTheTimeMode() {
        val lastDay = fmt.parse("2025-12-31 15:30:00.000")
        // Adding a day to a year's last day rolls into the next year and keeps the clock time.
        // Mode 1 moves to the start of the day, and mode 2 moves to its last millisecond, here one
        // day back.
        assertEquals("2026-01-01 15:30:00.000", fmt.format(LangUtils.dateAfterDays(lastDay, 1)))
        assertEquals("2026-01-01 00:00:00.000", fmt.format(LangUtils.dateAfterDays(lastDay, 1, 1)))
        assertEquals("2025-12-30 23:59:59.999", fmt.format(LangUtils.dateAfterDays(lastDay, -1, 2)))
    }

    @Test
    fun stringToDateGivesNullForEmptyOrUnparsableText() {
        // Empty or unparsable text gives null rather than throwing. Text to the second parses with
        // zero milliseconds.
        assertEquals(null, LangUtils.stringToDate(""))
        assertEquals(null, LangUtils.stringToDate("not a date"))
        assertEquals("2025-03-04 05:06:07.000", fmt.format(LangUtils.stringToDate("2025-03-04 05:06:07")))
    }

    @Test
    fun weekNameFollowsTheDate() {
        // The label is a Chinese weekday name with a space on each side. These two dates are a
        // Monday and the Sunday before it.
        assertEquals(" 周一 ", TimeUtils.getWeek("2025-12-29"))
        assertEquals(" 周日 ", TimeUtils.getWeek("2025-12-28"))
    }
}
