/*
 * Gives every day cell of a MaterialCalendarView the same background: the drawable is loaded once
 * from the activity's resources when the decorator is built, shouldDecorate accepts every day, and
 * decorate hands that one shared drawable to each facade.
 */
package app.calendar.decorator;

import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * 为日历中的所有日期设置同一个背景 Drawable
 */
public class DrawableDayDecorator implements DayViewDecorator {

    public final Drawable drawable;

    /**
     * 构造器
     * @param activity - 上下文
     */
    public DrawableDayDecorator(Activity activity){
        drawable = activity.getResources().getDrawable(2131230924);
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return true;
    }

    /**
     * 设置日期的背景 Drawable
     * @param facade - 日期的样式
     */
    @Override
    public void decorate(DayViewFacade facade) {
        facade.setBackgroundDrawable(drawable);
    }
}
