package app.calendar.decorator;

import a.n.a.e;
import a.n.a.f;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Collection;
import java.util.HashSet;

public class HighlightDaysDecorator implements e {
    public int color;
    public HashSet<CalendarDay> days;

    /**
     * 构造器
     * @param color - 相关日期的圆点颜色
     * @param collections - 需要标识出来的日期
     */
    public HighlightDaysDecorator(int color, Collection<CalendarDay> collections) {
        this.color = color;
        // Copied into a HashSet so each day lookup is constant time, and later changes to
        // collections are not seen. A null collection throws here.
        this.days = new HashSet<>(collections);
    }

    @Override
    public boolean a(CalendarDay calendarDay) {
        // CalendarDay equality decides the match.
        return days.contains(calendarDay);
    }

    /**
     * 为需要标识的日期添加圆点
     * @param facade - 日期的样式
     */
    @Override
    public void a(f facade) {
        a.n.a.p.a_2 dotSpan = new a.n.a.p.a_2(5f, color);
        if (facade.d == null) {//若为null则不变化
            return;
        }
        //设置圆点样式
        facade.d.add(new f.a_2(dotSpan));
        facade.a = true;
    }
}
