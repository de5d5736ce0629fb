/*
 * Marks a chosen set of calendar days with a small coloured dot. The constructor copies the given
 * days into a HashSet so shouldDecorate is a hash lookup, and decorate adds a dot span to the
 * facade of each matching day.
 */
package app.calendar.decorator;

import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.HashSet;

public class HighlightDaysDecorator implements DayViewDecorator {
    public int color;
    public HashSet<CalendarDay> days;

    /**
     * 构造器
     * @param color - 相关日期的圆点颜色
     * @param collections - 需要标识出来的日期
     */
    public HighlightDaysDecorator(int color, Collection<CalendarDay> collections) {
        this.color = color;
        // Because the days are copied, later changes to the caller's collection do not change
        // which days are marked, and duplicates collapse.
        this.days = new HashSet<>(collections);
    }

    @Override
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return days.contains(calendarDay);
    }

    /**
     * 为需要标识的日期添加圆点
     * @param facade - 日期的样式
     */
    @Override
    public void decorate(DayViewFacade facade) {
        com.prolificinteractive.materialcalendarview.spans.DotSpan dotSpan = new com.prolificinteractive.materialcalendarview.spans.DotSpan(5f, color);
        if (facade.spans == null) {//若为null则不变化
            return;
        }
        //设置圆点样式
        facade.spans.add(new DayViewFacade.Span(dotSpan));
        facade.isDecorated = true;
    }
}
