/*
 * Shows seven days of courses starting today, a list of the chosen day's courses, and a filter
 * dialog opened from the menu. requestCourseList fetches a JSON object keyed by date, parses each
 * value into a LeagueCourse list in coursesByDate, then calls filterCourses. filterCourses copies
 * the selected date's list into courseList, keeps the courses that match the course type and
 * duration filters in filteredCourses, and hands that list to the adapter. Tapping a day, calling
 * setFilter, or receiving a course_status_change broadcast reruns this path. courseAdapter must be
 * created before requestCourseList, because its callback calls filterCourses.
 */
package com.beldanex.league.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.common2.TitledItem
import app.course.adapter.LeagueCourseAdapter
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DateFormatter
import app.util.SpaceItemDecoration
import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.dialog.ScreenCourseDialogFragment
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AllCourseActivity : BaseActivity(), View.OnClickListener {

    /**
     * The day cells in display order, so index i is both the day offset from today and the index
     * that highlightDay expects.
     */
    private val calendarViews = ArrayList<View>()
    private val courseList = ArrayList<LeagueCourse>()
    /**
     * Date key from the response mapped to the courses parsed for it; cleared and refilled on each
     * successful fetch, and looked up with selectedDate.
     */
    private var coursesByDate = HashMap<String, ArrayList<LeagueCourse>>()
    private lateinit var courseAdapter: LeagueCourseAdapter
    /**
     * Cleared and refilled in place by filterCourses and assigned to the adapter each time, so the
     * adapter always holds this same instance.
     */
    private val filteredCourses = ArrayList<LeagueCourse>()
    /**
     * -1 means no filter for these values; filterCourses also treats a courseTypeFilter of 0 as
     * none.
     */
    private var brandId = -1
    private var durationFilter = -1
    private var courseTypeFilter =-1
    /**
     * Refetches the whole course map whenever a course_status_change broadcast arrives; other
     * actions are ignored.
     */
    private val courseStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "course_status_change" -> {
                    requestCourseList()
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Starts as today's date in yyyy-MM-dd form, which is the same form used to look up response
     * keys and to compare each course's startTime.
     */
    var selectedDate = dateFormat.format(Date())

    override fun menuArray(): Array<TitledItem> {
        val menu = TitledItem("筛选", R.mipmap.ic_option)
        menu.count = 3
        menu.subtitle = "筛选"
        return arrayOf(menu)
    }

    override fun onMenuClick(index: Int) {
        super.onMenuClick(index)
        // Passes the brands list from the launching intent (null if it is missing or not an
        // ArrayList), together with the current brand and duration values.
        ScreenCourseDialogFragment.Factory.newInstance(intent?.getSerializableExtra("brands") as? ArrayList<com.beldanex.league.model.ScreenCourseBean>, brandId, durationFilter).show(
            supportFragmentManager,
            "screen_course"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(courseStateReceiver)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // indexOf returns -1 for a view that is not a day cell, and that index leaves every day
        // unhighlighted.
        this.highlightDay(this.calendarViews.indexOf(v))
        // The tag is the Calendar that initCalendar stored; the list is filtered again only when
        // the chosen date actually changes.
        val date = (v?.tag as? Calendar)?.time
        if (date != null) {
            val string = SimpleDateFormat("yyyy-MM-dd").format(date)
            if (selectedDate != string) {
                selectedDate = string
                filterCourses()
                courseAdapter.notifyDataSetChanged()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun navigationIcon(): Int {
        return R.mipmap.ic_back
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_course_activity)
        this.setTitle("全部课程")
        registerReceiver(courseStateReceiver, IntentFilter().apply {
            addAction("course_status_change")
        })
        courseAdapter = LeagueCourseAdapter(this)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.all_course_view).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.all_course_view).adapter = courseAdapter
        findViewById<RecyclerView>(R.id.all_course_view).addItemDecoration(
            SpaceItemDecoration(
                (8 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
            )
        )
        initCalendar()
        requestCourseList()
    }

    private fun initCalendar() {
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_1))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_2))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_3))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_4))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_5))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_6))
        calendarViews.add(findViewById<View>(R.id.all_course_calendar).findViewById<View>(R.id.day_7))
        for (i in 0..6) {
            // Day i is now plus i days, so it keeps the current time of day; slot 0 gets the today
            // label and the other slots get their weekday name.
            val calendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, i)
            }

            calendarViews[i].tag = calendar
            (calendarViews[i].findViewById<View>(R.id.calendar_week) as TextView).text = if (i != 0) {
                calendar.let {
                    when (it.get(Calendar.DAY_OF_WEEK)) {
                        Calendar.SUNDAY -> "周日"
                        Calendar.MONDAY -> "周一"
                        Calendar.TUESDAY -> "周二"
                        Calendar.WEDNESDAY -> "周三"
                        Calendar.THURSDAY -> "周四"
                        Calendar.FRIDAY -> "周五"
                        Calendar.SATURDAY -> "周六"
                        else -> ""
                    }
                }
            } else {
                "今天"
            }
            (calendarViews[i].findViewById<View>(R.id.calendar_day) as TextView).text = calendar.get(Calendar.DAY_OF_MONTH).toString()
        }

        // Today starts highlighted, which matches the initial value of selectedDate.
        this.highlightDay(0)
        bindDayClicks()
    }

    /**
     * Appends one LeagueCourse per array element by turning each element back into a string and
     * parsing it into the class; a null result or an empty array adds nothing.
     */
    private fun parseCourses(string: String, list: MutableList<LeagueCourse>) {
        JSON.parseArray(string)?.let { array ->
            array.size.takeIf { it > 0 }?.let {
                for (i in 0 until it) {
                    list.add(JSON.parseObject(array.getJSONObject(i).toString(), LeagueCourse::class.java))
                }
            }
        }

    }

    private fun requestCourseList() {
        val path = "/api/course/course_list"
        val method = ApiClient.Method.GET
        val callback = object : ApiClient.RequestCallback {
            // Only i == 0 with a non-null payload counts as success; any other result hides the
            // list and shows the empty layout, and leaves coursesByDate untouched.
            override fun requestFinished(i: Int, t: Any?, msg: String?) {
                if (i == 0 && t != null) {
                    // Cleared before parsing, so a payload that is not a JSON object leaves the
                    // map empty and filterCourses shows the empty layout.
                    coursesByDate.clear()
                    // Copies the top-level JSON object into a key-to-raw-value map; each value is
                    // later turned back into a string and parsed as a course array.
                    val jsonObject: Map<String, Any>? = try {
                        val json = JSONObject(t.toString())
                        val keyIter = json.keys()
                        val map = HashMap<String, Any>()
                        while (keyIter.hasNext()) {
                            val key = keyIter.next()
                            map[key] = json.get(key)
                        }
                        map
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    jsonObject?.let {
                        for (entry in jsonObject.entries) {
                            val key = entry.key
                            val value = entry.value
                            val arrayList = ArrayList<LeagueCourse>()
                            parseCourses(value.toString(), arrayList)
                            coursesByDate[key] = arrayList
                        }
                    }
                    Log.e("fit", "-----" + coursesByDate.size)
                    filterCourses()
                } else {
                    findViewById<RecyclerView>(R.id.all_course_view).visibility = View.GONE
                    findViewById<View>(R.id.no_screen_course_layout).visibility = View.VISIBLE
                }
            }

        }
        val baseUrl = AppConfig.ApiConfig.webUrl
        // Resolves the path against the configured base URL; if this fails, the error is logged
        // and url is null.
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request = if (method == ApiClient.Method.GET) {
            // For GET, the URL is parsed with HttpUrl and rebuilt unchanged before the request is
            // built.
            ApiClient.newRequest().url(HttpUrl.parse(finalUrl)!!.newBuilder().build()).build()
        } else {
            // other methods send an empty JSON object as body
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), com.alibaba.fastjson.JSONObject().toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = ApiClient.client.newCall(request)
        // The call is queued to run asynchronously; ApiCallback receives the callback, the path
        // and EmptyModel, and the result comes back through requestFinished.
        call.enqueue(ApiCallback(callback, true, path, EmptyModel::class))
    }

    /**
     * Only the cell at index gets the highlight colors and the day background; every other cell is
     * reset to the dark text color with no backgrounds.
     */
    private fun highlightDay(index: Int) {
        for ((i, calendarView) in calendarViews.withIndex()) {
            if (index == i) {
                (calendarView.findViewById<View>(R.id.calendar_week) as TextView).setTextColor(this.resources.getColor(R.color.device_version))
                (calendarView.findViewById<TextView>(R.id.calendar_day)).setTextColor(this.resources.getColor(R.color.white))
                (calendarView.findViewById<TextView>(R.id.calendar_day)).setBackgroundResource(R.drawable.ic_day_back)
            } else {
                calendarView.findViewById<LinearLayout>(R.id.day_item_layout).setBackgroundResource(0)
                (calendarView.findViewById<View>(R.id.calendar_week) as TextView).setTextColor(this.resources.getColor(R.color.font_black_282828))
                calendarView.findViewById<TextView>(R.id.calendar_day).setTextColor(this.resources.getColor(R.color.font_black_282828))
                (calendarView.findViewById<TextView>(R.id.calendar_day)).setBackgroundResource(0)
            }
        }
    }


    /**
     * Every day cell sends its taps to this activity's onClick.
     */
    private fun bindDayClicks() {
        for (calendarView in calendarViews) {
            calendarView.setOnClickListener(this)
        }
    }

    /*
    课程时长 1为少于30分钟 2为大于30分钟
     */
    fun getDurationType(duration: Int): Int {
        // For example, 1 stays 1; -1 and 0 both become -1, meaning no duration filter; any other
        // value, such as 2 or 5, becomes 2.
        return when (duration) {
            1 -> {
                1
            }

            -1 -> {
                -1
            }

            0 -> {
                -1
            }

            else -> {
                2
            }
        }
    }

    /**
     * Stores the new values and filters the data already fetched again, without sending a new
     * request.
     */
    fun setFilter(brand: Int,courseType:Int, duration: Int) {
        brandId = brand
        durationFilter = duration
        courseTypeFilter = courseType
        filterCourses()
    }

    private fun filterCourses() {
        // A course type of 0 is turned into -1, so both values mean any type.
        val courseTypeId = if (courseTypeFilter==0) -1 else courseTypeFilter
        val durationType = getDurationType(durationFilter)
        filteredCourses.clear()
        // courseList is rebuilt from the selected date's list only; a date with no key gives an
        // empty list and an empty result.
        courseList.clear()
        coursesByDate[selectedDate]?.let {
            courseList.addAll(it)
        }
        // Courses without a startTime are skipped. The branches cover no filter, type only,
        // duration only, and type plus duration, and each one also requires startTime to fall on
        // selectedDate. For example, type 3 with duration 1 reaches the last branch and keeps a
        // type-3 course that lasts 25 minutes.
        for (elementAt in this.courseList) {
            if (elementAt.startTime != null) {
                if (courseTypeId < 0 && durationType < 0) {
                    if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate) {
                        filteredCourses.add(elementAt)
                    }
                } else if (courseTypeId > 0 && durationType < 0) {
                    if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate && elementAt.courseTypeId == courseTypeId) {
                        filteredCourses.add(elementAt)
                    }
                } else if (courseTypeId < 0 && durationType > 0) {
                    if (durationType == 1) {
                        // Minutes are whole, because integer division truncates. For example,
                        // 29m59s gives 29, which counts as short. Anything from 30m00s to 30m59s
                        // gives 30, which counts as long.
                        if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate && (elementAt.endTime!!.time - elementAt.startTime!!.time) / 60000 < 30) {
                            filteredCourses.add(elementAt)
                        }
                    } else {
                        // A 45-minute course gives 2700000 / 60000 = 45, which passes the >= 30
                        // test for long courses.
                        if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate && (elementAt.endTime!!.time - elementAt.startTime!!.time) / 60000 >= 30) {
                            filteredCourses.add(elementAt)
                        }
                    }
                } else {
                    if (durationType == 1) {
                        if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate && elementAt.courseTypeId == courseTypeId && (elementAt.endTime!!.time - elementAt.startTime!!.time) / 60000 < 30) {
                            filteredCourses.add(elementAt)
                        }
                    } else {
                        if (DateFormatter.format(elementAt.startTime!!, "yyyy-MM-dd") == selectedDate && elementAt.courseTypeId == courseTypeId && (elementAt.endTime!!.time - elementAt.startTime!!.time) / 60000 >= 30) {
                            filteredCourses.add(elementAt)
                        }
                    }
                }
            }
        }
        courseAdapter.courses = filteredCourses
        courseAdapter.notifyDataSetChanged()
        // An empty result hides the list and shows the no-courses layout; any other result does
        // the reverse.
        if (this.filteredCourses.size <= 0) {
            findViewById<RecyclerView>(R.id.all_course_view).visibility = View.GONE
            findViewById<View>(R.id.no_screen_course_layout).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.all_course_view).visibility = View.VISIBLE
            findViewById<View>(R.id.no_screen_course_layout).visibility = View.GONE
        }
    }


}
