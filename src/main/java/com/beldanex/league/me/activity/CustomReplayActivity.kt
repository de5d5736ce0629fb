/*
 * Lets the user choose a start time for a replay of a course and books it with the server.
 * onCreate takes the earliest allowed moment: the later of now and one hour after the course's end
 * time. It fills three wheels (seven days, 24 hours, 60 minutes) from that moment and preselects
 * the matching entries. buildReplayTime turns the current wheel labels into a "yyyy-MM-dd
 * HH:mm:ss" string, and updateTimeTips checks that string against the same earliest moment. The
 * confirm button only sends requestAppointment while the last check allowed the chosen time.
 */
package com.beldanex.league.me.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import app.me.callback.ReplayLinkSpan
import app.net.ApiClient
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.zyyoona7.wheel.WheelView
import java.util.Calendar
import java.util.Date
import unnamed.ReplayPickerListener

class CustomReplayActivity : BaseActivity() {

    /**
     * Read from the "bean" extra written by createIntent; onCreate and isTooEarly dereference it
     * with !!, so the activity must be started with a course whose endTime is set.
     */
    var course: LeagueCourse? = null
    var selectedDateIndex = 0
    var selectedHourIndex = 0
    var selectedMinuteIndex = 0
    /**
     * Set by buildDateOptions when one of the seven listed days falls in a different year from
     * currentYear; yearChangeIndex is the first such option and displayYear is that year.
     */
    var yearChanged = false
    var yearChangeIndex = 0
    var displayYear: String = ""
    var currentYear: String = DateFormatter.format(Date(), "yyyy") ?: ""

    /**
     * Month-day text ("MM-dd") behind each relative day label, assigned only when buildDateOptions
     * emits that label.
     */
    private lateinit var today: String
    private lateinit var tomorrow: String
    private lateinit var theDayAfterTomottow: String
    lateinit var currentDate: String
    lateinit var currentHour: String
    lateinit var currentMinute: String

    /**
     * Gate for the confirm button, refreshed by each updateTimeTips call.
     */
    private var timeSelectable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_replay_time)
        setTitle("定制重播")
        course = intent?.getParcelableExtra<LeagueCourse>("bean")
        findViewById<TextView>(R.id.text_view_tips).isSelected = true

        // Earliest allowed start is max(now, endTime + 1h); the same rule is repeated in
        // isTooEarly so the preselection and the validation agree.
        val base = Date()
        var startTime = course!!.endTime!!
        val startDate = Date(startTime.time + (60 * 60 * 1000))
        if (base.time < startDate.time) {
            startTime = startDate
        } else {
            startTime = base
        }

        // One minute past the earliest moment, so the preselected time passes isTooEarly. The
        // minute wheel is built from startTime but adds that minute itself, so 10:59 gives hour 11
        // (from 11:00) and minute (59+1)%60 = 0.
        val preselectTime = Date(startTime.time + 60 * 1000)
        findViewById<WheelView<String>>(R.id.choose_date).setData(buildDateOptions(preselectTime))
        findViewById<WheelView<String>>(R.id.choose_hour).setData(buildHourOptions(preselectTime))
        findViewById<WheelView<String>>(R.id.choose_minute).setData(buildMinuteOptions(startTime))

        // Each wheel is positioned at its preselected index, and its label is cached in
        // currentDate/currentHour/currentMinute for buildReplayTime; the date wheel starts at
        // index 0, the first of the seven days.
        if (findViewById<WheelView<String>>(R.id.choose_date).data.isNotEmpty()) {

            findViewById<WheelView<String>>(R.id.choose_date).setSelectedItemPosition(selectedDateIndex)

            currentDate =
                findViewById<WheelView<String>>(R.id.choose_date).data.elementAt(selectedDateIndex)
                    .toString()
        }
        if (findViewById<WheelView<String>>(R.id.choose_hour).data.isNotEmpty()) {

            findViewById<WheelView<String>>(R.id.choose_hour).setSelectedItemPosition(selectedHourIndex)

            currentHour =
                findViewById<WheelView<String>>(R.id.choose_hour).data.elementAt(selectedHourIndex)
                    .toString()
        }
        if (findViewById<WheelView<String>>(R.id.choose_minute).data.isNotEmpty()) {

            findViewById<WheelView<String>>(R.id.choose_minute).setSelectedItemPosition(selectedMinuteIndex)

            currentMinute =
                findViewById<WheelView<String>>(R.id.choose_minute).data.elementAt(selectedMinuteIndex)
                    .toString()
        }

        // Needs the three cached labels above; the lateinit fields would not be set if a wheel
        // were empty.
        updateTimeTips()

        val text = getText(R.string.customize_tip_string)
        val spanStr = SpannableString(text)
        val start = spanStr.length
        // Makes the last five characters of the tip string a clickable ReplayLinkSpan.
        spanStr.setSpan(
            ReplayLinkSpan(this),
            start - 5,
            start,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.custom_replay_center_note).also {
            it.highlightColor = Color.TRANSPARENT
            // LinkMovementMethod is what routes touches to the span; the transparent highlight
            // hides the press colour.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.text = spanStr
        }
        // The listener receives 0, 1 or 2 to tell the date, hour and minute wheels apart.
        findViewById<WheelView<String>>(R.id.choose_date).setOnItemSelectedListener(
            ReplayPickerListener(0, this)
        )
        findViewById<WheelView<String>>(R.id.choose_hour).setOnItemSelectedListener(
            ReplayPickerListener(1, this)
        )
        findViewById<WheelView<String>>(R.id.choose_minute).setOnItemSelectedListener(
            ReplayPickerListener(2, this)
        )

        findViewById<TextView>(R.id.config_choose).setOnClickListener {
            if (timeSelectable) {
                val time = buildReplayTime()
                Log.e("fit", "----定制时间:$time")
                requestAppointment(time, findViewById<TextView>(R.id.config_choose).text.toString())
            }
        }
    }

    fun buildReplayTime(): String {
        // Strips the unit characters from the labels, so "09时" and "05分" become "09" and "05",
        // giving "... 09:05:00".
        val date = currentDate.replace("月", "-").replace("日", "")
        val hour = currentHour.replace("时", "")
        val min = currentMinute.replace("分", "")
        // Dates at or after yearChangeIndex take the next year; for example if the option at index
        // 4 is the first in a new year, indexes 4 to 6 use displayYear.
        val realYear = if (yearChanged && selectedDateIndex >= yearChangeIndex) {
            displayYear
        } else {
            currentYear
        }
        // Relative day labels are mapped back to their month-day value
        val dateTime = when (date) {
            "今天" -> "$realYear-$today $hour:$min:00"
            "明天" -> "$realYear-$tomorrow $hour:$min:00"
            "后天" -> "$realYear-$theDayAfterTomottow $hour:$min:00"
            else -> "$realYear-$date $hour:$min:00"
        }
        Log.e("fit", "----date--selece=$dateTime-$selectedDateIndex-$yearChangeIndex")
        return dateTime
    }

    fun updateTimeTips() {
        // Parsed with the pattern buildReplayTime produces; if parsing returns null, the button
        // state and tips stay as they were.
        val resultTime = DateFormatter.parse(buildReplayTime(), "yyyy-MM-dd HH:mm:ss")
        if (resultTime != null) {

            if (isTooEarly(resultTime)) {
                timeSelectable = false
                findViewById<TextView>(R.id.config_choose).setBackgroundResource(R.drawable.theme_select_button_unselect)
                findViewById<TextView>(R.id.select_time_span).text = "此时间不可选"
                findViewById<TextView>(R.id.select_time_right).text = "  请更换其他时间"
            } else {
                timeSelectable = true
                findViewById<TextView>(R.id.config_choose).setBackgroundResource(R.drawable.theme_select_button)
                findViewById<TextView>(R.id.select_time_span).text =
                    DateFormatter.format(resultTime, "MM月dd日 HH:mm")
                findViewById<TextView>(R.id.select_time_right).text = "  记得准时上课哦"
            }
        }
    }

    fun buildDateOptions(startTime: Date): ArrayList<String> {
        val options = ArrayList<String>()
        // Seven consecutive days starting from startTime's day, each built from a fresh Calendar
        // so the offsets don't accumulate.
        for (i in 0..6) {
            val cal = Calendar.getInstance()
            cal.time = startTime
            cal.add(Calendar.DATE, i)
            val date = cal.time
            val dateString = DateFormatter.format(date, "yyyy年MM月dd日") ?: ""
            if (dateString.contains("年")) {
                // strings[1] is the "MM月dd日" part, used for the display text and, with units
                // removed, for the relative-day fields.
                val strings = dateString.split("年")
                if (currentYear != strings[0] && !yearChanged) {
                    yearChanged = true
                    yearChangeIndex = i
                    displayYear = strings[0]
                }
                // The date is compared by day only, so any time on the current day gets the first
                // relative label.
                if (DateFormatter.format(Date(), "yyyy-MM-dd") == DateFormatter.format(date, "yyyy-MM-dd")) {
                    today = strings[1].replace("月", "-").replace("日", "")
                    options.add("今天")
                } else if (DateUtils.isTomorrow(date)) {
                    tomorrow = strings[1].replace("月", "-").replace("日", "")
                    options.add("明天")
                } else if (DateUtils.isDayAfterTomorrow(date)) {
                    theDayAfterTomottow = strings[1].replace("月", "-").replace("日", "")
                    options.add("后天")
                } else {
                    options.add(strings[1])
                }
            }
        }
        return options
    }

    fun buildHourOptions(startTime: Date): ArrayList<String> {
        val hour = (DateFormatter.format(startTime, "HH") ?: "0").toInt()
        Log.e(
            "fit",
            "--replay--hour--${DateFormatter.format(startTime)}----$hour"
        )
        val options = ArrayList<String>()
        // Hour labels are zero-padded and index i holds hour i, so selectedHourIndex ends up equal
        // to the parsed hour.
        for (i in 0..23) {
            if (hour == i) {
                selectedHourIndex = i
            }
            if (i < 10) {
                options.add("0${i}时")
            } else {
                options.add("${i}时")
            }
        }
        return options
    }

    fun buildMinuteOptions(startTime: Date): ArrayList<String> {
        // Adds one minute to startTime's minute, wrapping 59 to 0.
        val min = ((DateFormatter.format(startTime, "mm") ?: "0").toInt() + 1) % 60
        Log.e(
            "fit",
            "--replay--minute--${DateFormatter.format(startTime)}----$min"
        )
        val options = ArrayList<String>()
        for (i in 0..59) {
            if (min == i) {
                this.selectedMinuteIndex = i
            }
            if (i < 10) {
                options.add("0${i}分")
            } else {
                options.add("$i" + "分")
            }
        }
        return options
    }

    // A replay may start no earlier than now and no earlier than one hour after the course ends
    private fun isTooEarly(customTime: Date): Boolean {
        val base = Date()
        var startTime = course!!.endTime!!
        val startDate = Date(startTime.time + (60 * 60 * 1000))
        if (base.time < startDate.time) {
            startTime = startDate
        } else {
            startTime = base
        }
        // Only times strictly before the limit are rejected; a time equal to it is allowed.
        if (customTime.time < startTime.time) {
            return true
        }
        return false
    }

    fun requestAppointmentNow() {
        // Books the current moment in DateFormatter's default format, or an empty string if
        // formatting returns null, with the button text as entry.
        requestAppointment(DateFormatter.format(Date()) ?: "", findViewById<TextView>(R.id.config_choose).text.toString())
    }

    /**
     * Posts the course id (0 when course is null), the start time string and the entry type.
     */
    fun requestAppointment(time: String, type: String) {
        ApiClient.request<EmptyModel>(
            ApiClient.Method.POST,
            "/api/curriculum/custom_appointment",
            mapOf("cur_id" to (course?.curId ?: 0L), "start_time" to time, "entry" to type),
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, error: String?) {
                    // On code 0 the result is broadcast as "course_status_change", the caller
                    // receives RESULT_OK and the screen closes; any other code shows the server's
                    // error or a generic retry message.
                    if (code == 0) {
                        FitApplication.instance.sendBroadcast(Intent("course_status_change"))
                        ToastHelper.show(getString(R.string.appointment_success), true)
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    } else {
                        ToastHelper.show(
                            error ?: getString(R.string.redemption_fail_tips_try_again),
                            true
                        )
                    }
                }
            }
        )
    }

    companion object {

        /**
         * Gives callers outside the class access to the private isTooEarly check.
         */
        fun isTooEarlyFor(activity:CustomReplayActivity, date: Date): Boolean {
            return activity.isTooEarly(date)
        }

        /**
         * Stores the course under the "bean" key that onCreate reads.
         */
        fun createIntent(context: Context, bean: LeagueCourse): Intent {
            val intent = Intent(context, CustomReplayActivity::class.java)
            intent.putExtra("bean", bean)
            return intent
        }
    }
}
