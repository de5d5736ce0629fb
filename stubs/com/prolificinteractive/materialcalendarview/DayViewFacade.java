// Stand-in for MaterialCalendarView's DayViewFacade (the fork this app calls is not served): what decorators set
// on a day cell, a background drawable and spans drawn on it.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class DayViewFacade {
    public static class Span {
        public final Object span;

        public Span(Object span) {
            this.span = span;
        }
    }

    Drawable backgroundDrawable;
    public List<Span> spans = new LinkedList<>();
    public boolean isDecorated;

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundDrawable = drawable;
    }
}
