// Stand-in for MaterialCalendarView's OnDateSelectedListener (the fork this app calls is not served).
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
