// Stand-in for MaterialCalendarView's CalendarMode (com.prolificinteractive:material-calendarview; the served
// 1.4.3 lacks the API this app calls, a 2.x-style fork, which is not served).
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS,
    WEEKS
}
