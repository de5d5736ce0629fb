/*
 * Runs a strip of seven day cells starting at today, each tagged with a Calendar for its date. A
 * tap highlights the cell, stores its index in MainActivity.currentIndex and reports the date as
 * yyyy-MM-dd to DateSelectListener. setListener refills the strip if the day has changed since it
 * was built.
 */
package app.course.holder

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.DateTitleSession
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CalendarHolder(private val context: Context, v: View, session: DateTitleSession?) :
    BaseViewHolder(v),
    View.OnClickListener {

    private val calendars = ArrayList<View>()
    /**
     * Date the labels were last built for; setListener compares it with the current day.
     */
    private var today = Date()
    private var listener: DateSelectListener? = null
    private var selectedIndex = 0
    private var session: DateTitleSession? = session

    /**
     * Re-highlights from MainActivity.currentIndex so the selection survives a rebind. The context
     * must be a MainActivity or the cast throws.
     */
    fun updateSession(newSession: DateTitleSession?) {
        session = newSession
        Log.d("GASFGASD", "genxin :$session")
        highlightDay((context as MainActivity).currentIndex)
    }

    init {
        calendars.add(v.findViewById(R.id.tv_calendar_item_content1))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content2))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content3))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content4))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content5))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content6))
        calendars.add(v.findViewById(R.id.tv_calendar_item_content7))

        fillDayLabels()

        highlightDay(0)
        calendars.forEach {
            it.setOnClickListener(this)
        }
    }

    fun setListener(listener: DateSelectListener?) {
        this.listener = listener
        val today = Calendar.getInstance()
        today.time = this.today
        val nowAfter2 = Calendar.getInstance()
        nowAfter2.time = Date()
        // Both year and day of year are compared, because the day-of-year number alone repeats
        // each year. A holder built before midnight and given a listener after it takes this
        // branch.
        if( today.get(Calendar.YEAR) != nowAfter2.get(Calendar.YEAR) ||
            today.get(Calendar.DAY_OF_YEAR) != nowAfter2.get(Calendar.DAY_OF_YEAR) ){
            this.today = Date()
            fillDayLabels()

            highlightDay(0)
            // The delayed click runs onClick on cell 0, which updates currentIndex and sends the
            // new today's date to the listener just set.
            ToastHelper.handler.postDelayed({ calendars.first().performClick() }, 500)
        }
    }

    /**
     * Any position outside 0..6 leaves every cell unhighlighted.
     */
    fun highlightDay(position: Int) {
        calendars.forEachIndexed { index, view ->
            val parentView = view.findViewById<LinearLayout>(R.id.ll_container)

            val weekView = view.findViewById<TextView>(R.id.calendar_week)
            val day = view.findViewById<TextView>(R.id.calendar_day)
            if (position == index) {
                weekView.context?.resources?.let { weekView.setTextColor(it.getColor(R.color.cor514E4D)) }
                day.context?.resources?.let { day.setTextColor(it.getColor(R.color.white)) }
                day.setBackgroundResource(R.drawable.shap_item_day_background)
            } else {
                weekView.context?.resources?.let { weekView.setTextColor(it.getColor(R.color.cor8C8C8C)) }
                day.context?.resources?.let { day.setTextColor(it.getColor(R.color.cor8C8C8C)) }
                day.setBackgroundResource(0)
                // Only unselected cells clear their container background; the selected cell's
                // container keeps the background it already had.
                parentView.setBackgroundResource(0)
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View?) {
        selectedIndex = calendars.indexOf(v)
        if (context is MainActivity) {
            context.currentIndex = selectedIndex
        }
        highlightDay(calendars.indexOf(v))
        // The tag set in fillDayLabels holds that cell's date. The time of day drops out because
        // only yyyy-MM-dd is formatted.
        val calendar = v?.tag
        if (calendar is Calendar) {
            val dateString = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)
            listener?.onDateSelected(dateString)
        }
    }

    private fun fillDayLabels() {
        for (i in 0..6) {
            val cal = Calendar.getInstance()
            // Cell i is today plus i days, so month and year boundaries roll over, e.g. the cell
            // after the 31st shows day 1.
            cal.add(Calendar.DATE, i)
            calendars[i].tag = cal
            val weekTv = calendars[i].findViewById<TextView>(R.id.calendar_week)
            // Cell 0 always reads as today; the other cells take the weekday name of their date.
            weekTv.text = if (i == 0) "今天" else when(cal[Calendar.DAY_OF_WEEK]) {
                Calendar.MONDAY -> "周一"
                Calendar.TUESDAY -> "周二"
                Calendar.WEDNESDAY -> "周三"
                Calendar.THURSDAY -> "周四"
                Calendar.FRIDAY -> "周五"
                Calendar.SATURDAY -> "周六"
                Calendar.SUNDAY -> "周日"
                else -> ""
            }
            calendars[i].findViewById<TextView>(R.id.calendar_day).text = cal[Calendar.DATE].toString()
        }
    }

    interface DateSelectListener {
        fun onDateSelected(dateStr: String?)
    }
}
