/*
 * When the title of the activity's calendar is tapped, a date picker dialog opens. The chosen
 * "-"-separated string is split into year, month and day. The calendar is moved to that day and
 * marks it selected. The activity's currentDate is then set before loadHistory reloads the
 * history.
 */
package app.training.calendar

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.beldanex.league.R
import com.beldanex.league.plan.activity.TrainingHistoryActivity
import com.beldanex.league.plan.dialog.DateSelectPickerView

class CalendarDateSelectListener(private val activity: TrainingHistoryActivity) : MaterialCalendarView.OnTitleClickListener {

    override fun onTitleClick() {
        val pickerView = DateSelectPickerView.create { selectTime ->
            val yearStr: List<String> = selectTime.split("-")
            activity.findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(CalendarDay(yearStr[0].toInt(), yearStr[1].toInt(), yearStr[2].toInt()))

            activity.findViewById<MaterialCalendarView>(R.id.calendarView).setDateSelected(CalendarDay(yearStr[0].toInt(), yearStr[1].toInt(), yearStr[2].toInt()), true)
            // Set before loadHistory so the reload reads the picked date.
            activity.currentDate = selectTime
            activity.loadHistory()
        }
        pickerView.show(activity.supportFragmentManager, "date_select")
    }

}
