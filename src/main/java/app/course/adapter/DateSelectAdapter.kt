/*
 * Lists the dates held in the dates field as chips, labelling today, tomorrow and the day after
 * with relative words and every other date with its month, day and weekday. One position is
 * highlighted as selected, and positions before todayIndex are greyed and ignore taps. Tapping a
 * chip updates selectedPosition, tells a hosting AppointmentActivity the chosen date, and redraws
 * all rows so the old highlight is cleared. The caller fills dates and sets todayIndex, since
 * nothing here does.
 */
package app.course.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.AutoLayout
import app.util.DateFormatter
import app.util.LayoutUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.me.activity.AppointmentActivity
import java.util.Calendar
import java.util.Date

class DateSelectAdapter(val context: Context) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    val dates = ArrayList<Date>()
    /**
     * Rows with a lower index are drawn as past dates and can't be picked; the default of 0 leaves
     * every row pickable.
     */
    var todayIndex  = 0
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return dates.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.holder_date_select, parent, false)
        return DateHolder(view)
    }

    /**
     * Adds whole days to the current time, and Calendar rolls over the month and year, so one day
     * after 31 December gives 1 January of the next year.
     */
    fun getDateAfterDays(days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

    /**
     * Only stores the index; the caller must refresh the list for the highlight to move.
     */
    fun selectPosition(position: Int) {
        this.selectedPosition = position
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        if(holder is DateHolder) {

            LayoutUtils.adjustView(holder.dateText, 214, 80, 7, 7, 0, 0)

            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(13*2))


            // Dates are matched as formatted text holding month, day and weekday but no year, so
            // the year plays no part in choosing a relative label.
            val dayText = DateFormatter.format(dates.get(position), "MM月dd日 E") ?: ""
            val today = DateFormatter.format(Date(), "MM月dd日 E") ?: ""

            if(dayText == today) {
                holder.dateText.setText("今天")
            } else {
                val tomorrow = DateFormatter.format(getDateAfterDays(1), "MM月dd日 E") ?: ""
                if(dayText == tomorrow) {
                    holder.dateText.setText("明天")
                } else {
                    val afterTomorrow = DateFormatter.format(getDateAfterDays(2), "MM月dd日 E") ?: ""

                    if(dayText == afterTomorrow) {
                        holder.dateText.setText("后天")
                    } else {
                        holder.dateText.setText(DateFormatter.format(dates.get(position), "MM月dd日 E") ?: "")
                    }
                }
            }

            // Selected styling is checked first, so a selectedPosition below todayIndex is still
            // drawn highlighted.
            if(position == selectedPosition) {
                holder.dateText.setBackgroundResource(R.drawable.shape_base_red)
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.white))

                // Binding the selected row also reports its date, so the activity hears it
                // whenever that row is rebound, not only on taps.
                if(context is AppointmentActivity) {
                    context.setSelectedDate(DateFormatter.format(dates[position], "MM月dd日"), dates[position])
                }
            } else if(position < todayIndex) {
                holder.dateText.setBackgroundResource(R.drawable.shape_gray)
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.white))
            } else {
                holder.dateText.setBackgroundResource(R.drawable.shape_gray_border)
                holder.dateText.setTextColor(ContextCompat.getColor(context, R.color.main_gray_color))
            }

            (holder.dateText as View).setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    if(position < todayIndex) {
                        // dates before todayIndex can't be selected
                    } else {
                        selectedPosition = position

                        if(context is AppointmentActivity) {
                            context.setSelectedDate(DateFormatter.format(dates[position], "MM月dd日"), dates[position])
                        }

                        // A full refresh is needed because both the old and the new selected rows
                        // change colour.
                        notifyDataSetChanged()
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        }
    }

    class DateHolder(itemView: View) : app.base.ui.BaseViewHolder(itemView) {
        val dateText = itemView.findViewById<TextView>(R.id.appoint_date_text)
    }
}
