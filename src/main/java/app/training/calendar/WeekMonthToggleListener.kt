/*
 * Handles clicks on the week/month switch icon of the training history screen. Each click flips
 * the calendar between week and month display and swaps the icon to match. The activity's loading
 * flag records which mode is current.
 */
package app.training.calendar

import android.view.View
import android.widget.ImageView
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.plan.activity.TrainingHistoryActivity

class WeekMonthToggleListener(private val activity: TrainingHistoryActivity) :
    View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // loading is true while the calendar shows months. Each click flips it together with the
        // display mode and the icon, so the three stay in step.
        if (activity.loading) {
            activity.loading = false
            // The mode change is applied through the calendar's state editor and only takes effect
            // on commit().
            activity.findViewById<MaterialCalendarView>(R.id.calendarView).state().edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS).commit()
            // The icon set here stands for week mode. The other branch sets the month-mode icon,
            // so the image always follows the mode just chosen.
            activity.findViewById<ImageView>(R.id.week_or_month_switch)
                .setImageResource(2131624018)
        } else {
            activity.loading = true
            activity.findViewById<MaterialCalendarView>(R.id.calendarView).state().edit()
                .setCalendarDisplayMode(CalendarMode.MONTHS).commit()
            activity.findViewById<ImageView>(R.id.week_or_month_switch)
                .setImageResource(2131624020)
        }
        // Tracking runs after either branch, once per click.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
