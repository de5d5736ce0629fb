// Stand-in for MaterialCalendarView's CalendarDay (the fork this app calls is not served; 1.4.3 does not fit):
// a plain date value, months counted from 1 as in org.threeten.bp.LocalDate.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {
    private final LocalDate date;

    public CalendarDay(int year, int month, int day) {
        date = LocalDate.of(year, month, day);
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    public LocalDate getDate() {
        return date;
    }

    public int getYear() {
        return date.getYear();
    }

    public int getMonth() {
        return date.getMonthValue();
    }

    public int getDay() {
        return date.getDayOfMonth();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && date.equals(((CalendarDay) o).date);
    }

    @Override
    public int hashCode() {
        return date.hashCode();
    }
}
