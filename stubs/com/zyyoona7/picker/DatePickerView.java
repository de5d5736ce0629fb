// Stand-in for zyyoona7's DatePickerView (com.zyyoona7.picker, not served on any Maven repository): a small
// working year/month/day picker of three wheels, starting at today; a picked date later than the maximum date is
// moved back to it, and each change is reported to the date listener (months from 1).
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerView extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
    }

    private static final int MIN_YEAR = 1900;
    private final WheelView<Integer> yearWheel;
    private final WheelView<Integer> monthWheel;
    private final WheelView<Integer> dayWheel;
    private Calendar maxDate;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheel = new WheelView<>(context);
        monthWheel = new WheelView<>(context);
        dayWheel = new WheelView<>(context);
        WheelView.OnItemSelectedListener<Integer> listener = new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
                show(yearWheel.getSelectedItemData(), monthWheel.getSelectedItemData(), dayWheel.getSelectedItemData());
                if (onDateSelectedListener != null) {
                    Calendar c = selected();
                    onDateSelectedListener.onDateSelected(DatePickerView.this, c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.getTime());
                }
            }
        };
        addWheel(yearWheel, listener);
        addWheel(monthWheel, listener);
        addWheel(dayWheel, listener);
        Calendar today = Calendar.getInstance();
        show(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private void addWheel(WheelView<Integer> wheel, WheelView.OnItemSelectedListener<Integer> listener) {
        wheel.setOnItemSelectedListener(listener);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
        return list;
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearWheel.getSelectedItemData(), monthWheel.getSelectedItemData() - 1, dayWheel.getSelectedItemData());
        return c;
    }

    /** Shows year-month-day, the day cut to the month's length and the whole date to the maximum date. */
    private void show(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (maxDate != null && c.after(maxDate)) {
            c = (Calendar) maxDate.clone();
        }
        int maxYear = maxDate != null ? maxDate.get(Calendar.YEAR) : 2100;
        yearWheel.setData(range(MIN_YEAR, maxYear));
        yearWheel.setSelectedItemPosition(c.get(Calendar.YEAR) - MIN_YEAR);
        monthWheel.setData(range(1, 12));
        monthWheel.setSelectedItemPosition(c.get(Calendar.MONTH));
        dayWheel.setData(range(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayWheel.setSelectedItemPosition(c.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setTextSize(float textSize, boolean isSp) {
        yearWheel.setTextSize(textSize, isSp);
        monthWheel.setTextSize(textSize, isSp);
        dayWheel.setTextSize(textSize, isSp);
    }

    public void setLabelTextSize(float labelTextSize) {
    }

    public void setMaxDate(Date date) {
        maxDate = Calendar.getInstance();
        maxDate.clear();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        maxDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        show(yearWheel.getSelectedItemData(), monthWheel.getSelectedItemData(), dayWheel.getSelectedItemData());
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }
}
