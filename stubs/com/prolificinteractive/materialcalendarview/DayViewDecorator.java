// Stand-in for MaterialCalendarView's DayViewDecorator (the fork this app calls is not served).
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
