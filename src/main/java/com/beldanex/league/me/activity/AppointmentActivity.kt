/*
 * Lets a user book a follow-up time for a course. onCreate reads the course from the intent,
 * offers nine days starting today in a three-column grid, and fills hour and minute wheels whose
 * choices start one hour after the course's end time, or at the current time if that has already
 * passed. setSelectedDate records a picked day and switches the wheels between the restricted and
 * full lists through refreshTimeWheels and setWheelData, and the hour listener does the same for
 * the minutes. The complete button joins the chosen day with the hour and minute labels and hands
 * the result to submitAppointment, which posts it as JSON and closes the activity with RESULT_OK
 * on success.
 */
package com.beldanex.league.me.activity

import com.alibaba.fastjson.JSONObject as JsonObject
import com.alibaba.fastjson.JSONObject as JsonUtils
import app.common2.AppConfig
import app.course.adapter.DateSelectAdapter
import app.log.AppTextUtil
import app.net.ApiCallback
import app.net.ApiClient
import app.util.AutoLayout
import app.util.DateFormatter
import app.util.LayoutUtils
import app.util.ToastHelper
import app.core.common.util.formatDateInZone
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.zyyoona7.wheel.WheelView
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class AppointmentActivity : BaseActivity() {
    private var course: LeagueCourse? = null
    /**
     * Earliest allowed start: the course end plus one hour, clamped to now in onCreate. isSameDay
     * and isNewDateToday compare against its day.
     */
    private lateinit var newDate: Date
    lateinit var complete: TextView
    lateinit var mHour: WheelView<String>
    lateinit var mMin: WheelView<String>
    lateinit var mRecyclerView: RecyclerView

    /**
     * availableHours holds unpadded strings such as "9", while allHours and both minute lists are
     * zero-padded such as "09".
     */
    private val availableHours = arrayListOf<String>()
    private val allHours = arrayListOf<String>()
    private val allMinutes = arrayListOf<String>()
    private val availableMinutes = arrayListOf<String>()

    /**
     * The grid day whose date equals the course end day. It stays at the creation time when no
     * shown day matches.
     */
    var selectedDate: Date = Date()
    /**
     * The day last passed to setSelectedDate. The hour listener and the submit string read it, and
     * it starts at the creation time.
     */
    private var chosenDate: Date = Date()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutoLayout.init(this, 750f, 1598f)
        setContentView(R.layout.activity_appointment)
        title = getString(R.string.title_activity_appointment)

        course = intent?.getParcelableExtra("bean")
        // Without a course or an end time there is no earliest start to compute, so setup stops
        // after the layout is shown. The lateinit views below then stay unassigned.
        if (course == null || course!!.endTime == null) return

        complete = findViewById<TextView>(R.id.text_view_complete)
        mHour = findViewById<WheelView<String>>(R.id.wheel_view_hour)
        mMin = findViewById<WheelView<String>>(R.id.wheel_view_min)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view_date)

        val header = findViewById<ImageView>(R.id.image_view_date)
        LayoutUtils.adjustView(header, 720, 231, 11, 0, 29, 0)
        LayoutUtils.adjustView(mRecyclerView, 666, 275, 29, 0, 42, 42)
        LayoutUtils.adjustView(findViewById<TextView>(R.id.text_view_select_date), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 50, 0, 31, 0)
        LayoutUtils.adjustView(complete, 654, 90, 38, 38, 48, 48)
        complete.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(32))

        LayoutUtils.adjustView(mHour, 80, 327, 51, 0, 0, 111)
        LayoutUtils.adjustView(mMin, 80, 327, 51, 0, 111, 0)
        LayoutUtils.adjustView(findViewById<TextView>(R.id.text_view_select_time), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 60, 0, 31, 0)
        LayoutUtils.adjustView(findViewById<LinearLayout>(R.id.linear_tip), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 37, 0, 0, 0)
        LayoutUtils.adjustView(findViewById(R.id.divider_1), 655, 1, 0, 0, 0, 0)
        LayoutUtils.adjustView(findViewById(R.id.divider_2), 655, 1, 0, 0, 0, 0)
        LayoutUtils.adjustView(findViewById<TextView>(R.id.hour), ViewGroup.LayoutParams.WRAP_CONTENT, 152, 0, 0, 0, 0)

        LayoutUtils.adjustView(findViewById<ImageView>(R.id.image_view_tip), 36, 36, 0, 0, 0, 0)
        LayoutUtils.adjustView(findViewById(R.id.view), ViewGroup.LayoutParams.MATCH_PARENT, 1, 95, 0, 0, 0)

        findViewById<TextView>(R.id.text_view_bottom_tips).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_date).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_time_hour).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_time_hour_m).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_time_min).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_remember).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(26))
        findViewById<TextView>(R.id.text_view_tips).setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoLayout.getInstance().getTextSize(27))

        findViewById<TextView>(R.id.text_view_date).text = DateFormatter.format(Date(), "MM月dd日")
        mRecyclerView.layoutManager = GridLayoutManager(this, 3)

        val dateSelectAdapter = DateSelectAdapter(this)
        val dates = arrayListOf<Date>()
        // Builds today plus the next eight days. If the course ended tomorrow, index 1 becomes
        // todayIndex and is selected, and selectedDate becomes tomorrow. If the end day lies
        // outside these nine days, no cell is preselected.
        for (i in 0 until 9) {
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            calendar.add(Calendar.DATE, i)
            val day = calendar.time
            val dayStr = DateFormatter.format(course!!.endTime!!, "yyyy-MM-dd")
            val defaultDayStr = DateFormatter.format(day, "yyyy-MM-dd")
            if (dayStr == defaultDayStr) {
                dateSelectAdapter.todayIndex = i
                dateSelectAdapter.selectPosition(dateSelectAdapter.todayIndex)
                selectedDate = day
            }
            dates.add(day)
        }
        dateSelectAdapter.dates.clear()
        dateSelectAdapter.dates.addAll(dates)
        dateSelectAdapter.notifyDataSetChanged()
        mRecyclerView.adapter = dateSelectAdapter

        newDate = Date(course!!.endTime!!.time + 60 * 60 * 1000)

        var minHour = DateFormatter.format(newDate, "HH")
        var minMin = DateFormatter.format(newDate, "mm")
        var hourNow = DateFormatter.format(Date(), "HH")
        var minNow = DateFormatter.format(Date(), "mm")


        // If end plus one hour is already past, the earliest start becomes the current hour and
        // minute. From then on, minHour equals hourNow and minMin equals minNow.
        if (newDate < Date()) {
            minHour = hourNow
            newDate = Date()
            minMin = minNow
        }

        // 可用 hours
        for (i in 0 until 24) {
            // Keeps hours from the earliest hour on, and on today also not before the current
            // hour. Example: the course ends at 14:20 today and it is 10:05 now, so newDate is
            // 15:20 and the hours are "15" to "23". A parse failure admits the hour.
            if (isNewDateToday()) {
                try {
                    if (i >= minHour!!.toInt()) {
                        if (i >= hourNow!!.toInt()) {
                            availableHours.add(i.toString())
                        }
                    }
                } catch (e: Exception) {
                    availableHours.add(i.toString())
                }
            } else {
                try {
                    if (i >= minHour!!.toInt()) {
                        availableHours.add(i.toString())
                    }
                } catch (e: Exception) {
                    availableHours.add(i.toString())
                }
            }
        }

        for (i in 0 until 24) {
            if (i < 10) {
                allHours.add("0$i")
            } else {
                allHours.add(i.toString())
            }
        }

        for (i in 0 until 60) {
            if (i < 10) {
                allMinutes.add("0$i")
            } else {
                allMinutes.add(i.toString())
            }
        }


        // 可选 minutes
        for (i in 0..59) {
            // These minutes apply only when the earliest hour is picked. On today, minMin is used
            // when the earliest hour is later than the current hour, and otherwise minNow is used.
            // After the clamp both give the same value. In the 15:20 example, this yields "20" to
            // "59".
            if (isNewDateToday()) {
                if (minHour!!.toInt() > hourNow!!.toInt()) {
                    if (i >= minMin!!.toInt()) {
                        if (i < 10) {
                            availableMinutes.add("0$i")
                        } else {
                            availableMinutes.add(i.toString())
                        }
                    }
                } else {
                    if (i >= minNow!!.toInt()) {
                        if (i < 10) {
                            availableMinutes.add("0$i")
                        } else {
                            availableMinutes.add(i.toString())
                        }
                    }
                }
            } else {
                if (i >= minMin!!.toInt()) {
                    if (i < 10) {
                        availableMinutes.add("0$i")
                    } else {
                        availableMinutes.add(i.toString())
                    }
                }
            }
        }

        // SelectDate 初始化
        refreshTimeWheels(selectedDate)

        // The labels start from item 1, because setWheelData selects position 1 whenever a list
        // has more than one entry.
        findViewById<TextView>(R.id.text_view_time_hour).text = mHour.getItemData(1)
        findViewById<TextView>(R.id.text_view_time_min).text = mMin.getItemData(1)

        mHour.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
            override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
                val hour = data
                findViewById<TextView>(R.id.text_view_time_hour).text = hour
                // Minutes depend on the hour only on newDate's day. toInt().toString() drops a
                // leading zero, so "15" from availableHours matches. Picking 15 gives minutes
                // 20–59, and picking 16 gives 00–59.
                if (isSameDay(chosenDate)) {
                    if (minHour!!.toInt().toString() == hour) {
                        setWheelData(mMin, availableMinutes)
                    } else {
                        setWheelData(mMin, allMinutes)
                    }
                }
            }
        })
        mMin.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener<String> {
            override fun onItemSelected(wheelView: WheelView<String>?, data: String?, position: Int) {
                findViewById<TextView>(R.id.text_view_time_min).text = data
            }
        })
        complete.setOnClickListener {
            // The time comes from the two labels that the wheel listeners keep updated, not from
            // the wheels' positions. The date part comes from chosenDate, giving "yyyy-MM-dd
            // HH:mm:00".
            val timeSelect = AppTextUtil.newBuilderString(DateFormatter.format(chosenDate, "yyyy-MM-dd ")).append(findViewById<TextView>(R.id.text_view_time_hour).text.toString()).append(":").append(findViewById<TextView>(R.id.text_view_time_min).text.toString()).append(":00").toString()

            // The string is parsed in the device's default zone and passed through
            // formatDateInZone with GMT+8 before sending. The complete button's own text is sent
            // as entry.
            submitAppointment(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeSelect).formatDateInZone("yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("GMT+8:00")), complete.text.toString())
        }

    }

    /**
     * True when the given date falls on the same calendar day as newDate, using DateFormatter's
     * yyyy-MM-dd text for both.
     */
    fun isSameDay(chosenDate: Date?): Boolean {
        return DateFormatter.format(chosenDate, "yyyy-MM-dd") == DateFormatter.format(newDate, "yyyy-MM-dd")
    }

    fun isNewDateToday(): Boolean {
        val result = DateFormatter.format(newDate, "yyyy-MM-dd") == DateFormatter.format(Date(), "yyyy-MM-dd")
        return result
    }


    /**
     * The parameter shadows the chosenDate field. The restricted lists appear only when the given
     * day equals selectedDate, the grid day matching the course end. Any other day, or null, gets
     * the full 24 hours and 60 minutes. onCreate passes selectedDate itself, so the restricted
     * lists show first.
     */
    fun refreshTimeWheels(chosenDate: Date?) {
        if (chosenDate != null && DateFormatter.format(selectedDate, "yyyy-MM-dd") == DateFormatter.format(chosenDate, "yyyy-MM-dd")) {
            setWheelData(mMin, availableMinutes)
            setWheelData(mHour, availableHours)
        } else {
            setWheelData(mMin, allMinutes)
            setWheelData(mHour, allHours)
        }
    }

    /**
     * Uses the course checked in onCreate through course!!, so this must only run after that check
     * has passed.
     */
    fun submitAppointment(timeSelect: String?, entry: String?) {
        val method = ApiClient.HttpMethod.POST
        val params: Map<String, Any?>? = mapOf("cur_id" to course!!.curId, "start_time" to timeSelect, "entry" to entry)
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // On code 0, it announces course_status_change, shows the success toast, returns
                // RESULT_OK and finishes. Any other code keeps the screen open and shows the
                // server message or a generic retry text.
                if (code == 0) {
                    val application = FitApplication.application
                    val intent = AppTextUtil.newIntentAction("course_status_change")
                    AppTextUtil.sendPackageBroadcast(application, intent, intent)
                    ToastHelper.show(getString(R.string.appointment_success), true)
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                } else {
                    ToastHelper.show(msg ?: getString(R.string.redemption_fail_tips_try_again), true)
                }
            }
        }

        val relativeString = "/api/curriculum/custom_appointment"
        val baseUrl = AppConfig.getBaseUrl()
        val fullUrl: URL? = try {
            if (baseUrl == null) URL(relativeString) else URL(baseUrl, relativeString)
        } catch (e: Exception) {
            AppTextUtil.logErrorUrl("Failed to createURI ", relativeString, ' ', baseUrl, "msg", "fit")
            null
        }
        val finalUrl = fullUrl.toString()

        val request: Request
        if (method == ApiClient.HttpMethod.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for (entry in params.entries) {
                    AppTextUtil.addQueryParameter(entry, urlBuilder, entry.key)
                }
            }
            request = AppTextUtil.buildRequest(ApiClient, urlBuilder.build(), "newRequest().url(finalUrl).build()")
        } else {
            // The parameters become a fastjson object sent as UTF-8 JSON. POST and PUT attach it
            // as the body, and any other method leaves the builder without one.
            val json: JsonUtils = if (params != null) JsonObject(params) else JsonObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.HttpMethod.POST -> builder.method("POST", body)
                ApiClient.HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = ApiClient.getClient().newCall(request)
        // enqueue runs the request off the main thread. The result reaches requestFinished through
        // ApiCallback together with the path and EmptyModel.
        call.enqueue(ApiCallback(callback, true, relativeString, EmptyModel::class))
    }

    /**
     * Records a newly picked day. The label falls back to empty text on null, chosenDate is stored
     * for the hour listener and the submit, and the wheels are refreshed for that day.
     */
    fun setSelectedDate(selectedDate: String?, chosenDate: Date) {
        findViewById<TextView>(R.id.text_view_date).text = selectedDate ?: ""
        this.chosenDate = chosenDate
        refreshTimeWheels(chosenDate)
    }

    /**
     * Resets data, text size, spacing and selection only when the list length differs from what is
     * shown. Re-applying a same-sized list therefore keeps the user's current position.
     */
    private fun setWheelData(wheelView: WheelView<String>, list: ArrayList<String>) {
        if (wheelView.data.size != list.size) {
            wheelView.setData(list)
            wheelView.setTextSize(AutoLayout.getInstance().getTextSize(72))
            wheelView.setLineSpacing(AutoLayout.getInstance().getTextSize(52))
            wheelView.setShowDivider(false)
            // Defaults to the second entry, which the labels set in onCreate also assume. A
            // one-entry list keeps the wheel's own position.
            if (list.size > 1) wheelView.setSelectedItemPosition(1)
        }
    }
}
