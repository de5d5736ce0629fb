/*
 * Shows a week/month calendar above a list of the user's training courses for the chosen day. Each
 * load builds a GET request to /api/user/train_history with currentDate as query_date. ApiCallback
 * hands the parsed LeagueCourse list to a listener, which rebuilds historyItems and passes it to
 * the adapter. onCreate sets up the adapter and currentDate before the first load. Later loads
 * come from date taps and from a "course_status_change" broadcast, which is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.beldanex.league.plan.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse

import app.common2.AppConfig
import app.net.ApiCallback
import app.net.ApiClient
import app.course.adapter3.CourseAdapter
import app.calendar.decorator.DrawableDayDecorator
import app.calendar.decorator.HighlightDaysDecorator
import app.training.calendar.CalendarDateSelectListener
import app.training.calendar.WeekMonthToggleListener
import app.util.DateFormatter
import app.util.HistoryItemDecoration

import com.alibaba.fastjson.JSONObject
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.threeten.bp.LocalDate

import java.net.URL
import java.util.ArrayList
import java.util.Date

class TrainingHistoryActivity : BaseActivity(), OnDateSelectedListener {
    var historyItems: ArrayList<HomeData> = ArrayList()
    var loading = false
    lateinit var historyAdapter: CourseAdapter
    /**
     * Holds a "yyyy-MM-dd" string sent as query_date; it is lateinit, so loadHistory must not run
     * before onCreate assigns it.
     */
    lateinit var currentDate: String

    /**
     * The method is fixed to GET, so only the query-string branch below builds the request.
     */
    fun loadHistory() {
        val method = ApiClient.Method.GET
        val resultClass = LeagueCourse::class
        val params: Map<String, Any>? = mapOf("query_date" to currentDate)
        val listener = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
                // A non-zero code or null data leaves the current list and adapter untouched.
                if (code != 0 || data == null) {
                    return
                }

                @Suppress("UNCHECKED_CAST")
                val list = data as? ArrayList<LeagueCourse>
                historyItems.clear()

                // An empty result becomes a single type 53 row. Otherwise there is one type 52 row
                // per course, then a type 54 row; two courses give [52, 52, 54].
                if (list == null || list.isEmpty()) {
                    historyItems.add(HomeData(53, null))
                } else {
                    for (course in list) {
                        historyItems.add(HomeData(52, course))
                    }
                    historyItems.add(HomeData(54, null))
                }
                historyAdapter.setData(historyItems)
            }
        }

        // Resolve the path against the configured base URL
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL("/api/user/train_history") else URL(baseUrl, "/api/user/train_history")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/user/train_history $baseUrl")
            null
        }
        val urlString = url.toString()

        // GET sends the parameters as query, POST and PUT as a JSON body
        val request: Request
        if (method == ApiClient.Method.GET) {
            // Each parameter is added with its toString() value, giving a URL ending in
            // ?query_date=<yyyy-MM-dd>.
            val builder = HttpUrl.parse(urlString)!!.newBuilder()
            if (params != null) {
                for ((key, value) in params) {
                    builder.addQueryParameter(key, value.toString())
                }
            }
            val finalUrl = builder.build()
            request = ApiClient.newRequest().url(finalUrl).build()
        } else {
            val json = if (params != null) JSONObject(params) else JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(urlString)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            request = builder.build()
        }
        val call = ApiClient.httpClient().newCall(request)
        // ApiCallback gets the listener, the path and LeagueCourse as the class to parse the
        // response into.
        call.enqueue(ApiCallback(listener, true, "/api/user/train_history", resultClass))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_history)

        setTitle("训练历史")

        // This must be paired with the unregisterReceiver in onDestroy so the receiver is
        // registered exactly once per activity instance.
        registerReceiver(mReceiver, IntentFilter("course_status_change"))


        findViewById<MaterialCalendarView>(R.id.calendarView).setOnDateChangedListener(this)
        findViewById<MaterialCalendarView>(R.id.calendarView).setShowOtherDates(7)
        val instance: LocalDate = LocalDate.now()
        val minDate = LocalDate.of(2019, 1, 1)
        // The maximum is today, so days after today cannot be selected; the minimum is a fixed
        // start day.
        val maxDate = LocalDate.of(instance.year, instance.monthValue, instance.dayOfMonth)
        val calendarDays = arrayListOf<CalendarDay>()
        // Only today is put in the highlight list.
        calendarDays.add(CalendarDay.from(instance))
        findViewById<MaterialCalendarView>(R.id.calendarView).addDecorators(DrawableDayDecorator(this),
            HighlightDaysDecorator(ContextCompat.getColor(this, R.color.accent), calendarDays)
        )

        findViewById<MaterialCalendarView>(R.id.calendarView).setTileHeightDp(35)
        // These range and mode changes take effect only when commit() is called; the calendar
        // starts in week mode.
        findViewById<MaterialCalendarView>(R.id.calendarView).state().edit().run {
            setCalendarDisplayMode(CalendarMode.WEEKS)
            setMinimumDate(CalendarDay.from(minDate))
            setMaximumDate(CalendarDay.from(maxDate))
            commit()
        }
        findViewById<MaterialCalendarView>(R.id.calendarView).setSelectedDate(instance)
        findViewById<MaterialCalendarView>(R.id.calendarView).invalidateDecorators()

        findViewById<RecyclerView>(R.id.training_history).apply {
            layoutManager = LinearLayoutManager(this@TrainingHistoryActivity, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.training_history)
            .addItemDecoration(HistoryItemDecoration(this@TrainingHistoryActivity))

        // historyAdapter must be assigned before loadHistory runs, because the response listener
        // calls setData on it.
        historyAdapter = CourseAdapter(this)
        findViewById<RecyclerView>(R.id.training_history).adapter = historyAdapter

        findViewById<ImageView>(R.id.week_or_month_switch).setOnClickListener(WeekMonthToggleListener(this))
        findViewById<MaterialCalendarView>(R.id.calendarView).setCalendarTitleClick(CalendarDateSelectListener(this))
        // Starts the query at today's date. If the formatter returns null, an empty query_date is
        // sent instead.
        currentDate = DateFormatter.format(Date(), "yyyy-MM-dd").orEmpty()
        loadHistory()
    }

    /**
     * Reloads the list for whatever date is currently selected whenever a course's status changes.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "course_status_change" -> loadHistory()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // Month and day are zero-padded to two digits to match the yyyy-MM-dd format, so month 3
        // and day 12 become "03" and "12".
        val month: String = if (date.month >= 10) date.month.toString() else "0${date.month}"
        val day = if (date.day >= 10) date.day.toString() else "0${date.day}"

        currentDate = "${date.year}-$month-$day"
        // Every selection starts a new request, and the list is replaced when that request's
        // response arrives.
        loadHistory()
    }
}
