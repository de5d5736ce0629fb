/*
 * Handles a tap on one day cell of a schedule holder. It highlights the tapped cell. If the cell
 * is tagged with a Calendar whose yyyy-MM-dd text differs from the shared
 * NewPlanFragment.currentDate, it stores that text and asks the callback to reload the list.
 */
package app.course.adapter3

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.plan.fragment.NewPlanFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import app.course.adapter3.ScheduleAdapter as CalendarAdapter

/**
 * 周计划日期点击事件
 */
class CalendarDayClickListener(private val adapter: CalendarAdapter.CalendarHolder, private val callback: CalendarAdapter.ScheduleCallback?) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // indexOf gives -1 when v is not in dayViews, and selectDay receives that value unchanged.
        val indexSelected = adapter.dayViews.indexOf(v)
        adapter.selectDay(indexSelected)

        val date = v.tag
        if (date is Calendar) {
            val currentTime = date.time
            //格式化为 yyyy-MM-dd 字符串
            val currentDate = SimpleDateFormat("yyyy-MM-dd").format(currentTime)
            // Comparing the formatted string means a repeat tap on the day already chosen skips
            // the reload.
            if (NewPlanFragment.currentDate!= currentDate) {
                NewPlanFragment.currentDate = currentDate
                callback?.getList()
            }
        }
        // Tracking runs on every click, including on views without a Calendar tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
