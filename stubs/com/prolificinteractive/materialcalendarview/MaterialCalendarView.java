// Stand-in for MaterialCalendarView (com.prolificinteractive:material-calendarview; this app calls a 2.x-style fork
// that is not served, and the served 1.4.3 lacks that API). A small working view: a title with the shown
// year-month (a tap calls the title-click listener) over a grid of one week (WEEKS) or six (MONTHS), days
// drawn with the decorators' backgrounds and spans; a tap on a day within the minimum/maximum selects it and
// calls the date listener.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.LineBackgroundSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    /**
     * These two flag values are the reverse of the library's, where SHOW_OTHER_MONTHS is 1 and
     * SHOW_OUT_OF_RANGE is 2. A caller passing the library's constants therefore gets the other
     * behaviour here.
     */
    private static final int SHOW_OUT_OF_RANGE = 1;
    private static final int SHOW_OTHER_MONTHS = 2;

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarMode mode = calendarMode;
        private CalendarDay min = minimumDate;
        private CalendarDay max = maximumDate;

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            this.mode = mode;
            return this;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            min = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            max = day;
            return this;
        }

        public void commit() {
            calendarMode = mode;
            minimumDate = min;
            maximumDate = max;
            refresh();
        }
    }

    private final TextView title;
    private final DayGrid grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private CalendarMode calendarMode = CalendarMode.MONTHS;
    private CalendarDay minimumDate;
    private CalendarDay maximumDate;
    private CalendarDay selectedDate;
    private LocalDate shown = LocalDate.now();
    private int showOtherDates;
    private int tileHeight;
    private OnDateSelectedListener dateListener;
    private OnTitleClickListener titleClickListener;

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tileHeight = (int) (44 * getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onTitleClick();
                }
            }
        });
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        grid = new DayGrid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setCalendarTitleClick(OnTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        grid.invalidate();
    }

    public void setTileHeightDp(int dp) {
        tileHeight = (int) (dp * getResources().getDisplayMetrics().density);
        grid.requestLayout();
    }

    public void setSelectedDate(LocalDate date) {
        setSelectedDate(CalendarDay.from(date));
    }

    public void setSelectedDate(CalendarDay day) {
        selectedDate = day;
        if (day != null) {
            shown = day.getDate();
        }
        refresh();
    }

    /**
     * Passing false does nothing in this stub, so a selected day stays selected; the library
     * deselects that day instead.
     */
    public void setDateSelected(CalendarDay day, boolean selected) {
        if (selected) {
            setSelectedDate(day);
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        invalidateDecorators();
    }

    public void invalidateDecorators() {
        grid.invalidate();
    }

    public State state() {
        return new State();
    }

    private void refresh() {
        // The title here is the year and the two-digit month number, with no weekday row below it.
        // The library's title names the month, sits between previous and next arrows, and has a
        // weekday row beneath it.
        title.setText(String.format(Locale.getDefault(), "%d-%02d", shown.getYear(), shown.getMonthValue()));
        grid.requestLayout();
        grid.invalidate();
    }

    private List<LocalDate> shownDays() {
        LocalDate start;
        int count;
        if (calendarMode == CalendarMode.WEEKS) {
            start = shown.minusDays(shown.getDayOfWeek().getValue() % 7);
            count = 7;
        } else {
            LocalDate first = shown.withDayOfMonth(1);
            start = first.minusDays(first.getDayOfWeek().getValue() % 7);
            count = 42;
        }
        List<LocalDate> days = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            days.add(start.plusDays(i));
        }
        return days;
    }

    private boolean inRange(LocalDate d) {
        return (minimumDate == null || !d.isBefore(minimumDate.getDate()))
                && (maximumDate == null || !d.isAfter(maximumDate.getDate()));
    }

    private boolean visible(LocalDate d) {
        if (!inRange(d) && (showOtherDates & SHOW_OUT_OF_RANGE) == 0) {
            return false;
        }
        return calendarMode == CalendarMode.WEEKS || d.getMonthValue() == shown.getMonthValue()
                || (showOtherDates & SHOW_OTHER_MONTHS) != 0;
    }

    private class DayGrid extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DayGrid(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int rows = shownDays().size() / 7;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * tileHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            List<LocalDate> days = shownDays();
            int cellWidth = getWidth() / 7;
            for (int i = 0; i < days.size(); i++) {
                LocalDate d = days.get(i);
                if (!visible(d)) {
                    continue;
                }
                CalendarDay day = CalendarDay.from(d);
                int left = (i % 7) * cellWidth;
                int top = (i / 7) * tileHeight;
                DayViewFacade facade = new DayViewFacade();
                for (DayViewDecorator decorator : decorators) {
                    if (decorator.shouldDecorate(day)) {
                        decorator.decorate(facade);
                    }
                }
                boolean selected = day.equals(selectedDate);
                Drawable background = facade.backgroundDrawable;
                if (background != null) {
                    background.setState(selected ? new int[]{android.R.attr.state_checked} : new int[0]);
                    background.setBounds(left, top, left + cellWidth, top + tileHeight);
                    background.draw(canvas);
                } else if (selected) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawCircle(left + cellWidth / 2f, top + tileHeight / 2f, Math.min(cellWidth, tileHeight) / 2f, paint);
                }
                String text = String.valueOf(d.getDayOfMonth());
                int baseline = (int) (top + tileHeight / 2f - (paint.descent() + paint.ascent()) / 2);
                paint.setColor(inRange(d) ? Color.BLACK : Color.GRAY);
                canvas.drawText(text, left + cellWidth / 2f, baseline, paint);
                if (facade.spans != null) {
                    for (DayViewFacade.Span span : facade.spans) {
                        // Only LineBackgroundSpan spans are drawn, and any other span a decorator
                        // adds is ignored; the library applies every span to the day's label.
                        if (span.span instanceof LineBackgroundSpan) {
                            ((LineBackgroundSpan) span.span).drawBackground(canvas, paint, left, left + cellWidth,
                                    (int) (baseline + paint.ascent()), baseline, (int) (baseline + paint.descent()),
                                    text, 0, text.length(), 0);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() != MotionEvent.ACTION_UP || getWidth() == 0) {
                return false;
            }
            List<LocalDate> days = shownDays();
            int index = (int) (event.getY() / tileHeight) * 7 + (int) (event.getX() * 7 / getWidth());
            if (index < 0 || index >= days.size() || !inRange(days.get(index)) || !visible(days.get(index))) {
                return true;
            }
            CalendarDay day = CalendarDay.from(days.get(index));
            setSelectedDate(day);
            performClick();
            if (dateListener != null) {
                dateListener.onDateSelected(MaterialCalendarView.this, day, true);
            }
            return true;
        }
    }
}
