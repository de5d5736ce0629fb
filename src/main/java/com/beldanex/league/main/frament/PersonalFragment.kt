/*
 * Runs a personal-course home screen: a seven-day calendar strip, the course list for the chosen
 * day, a pager of coaches with a dot indicator, a title bar tinted from a banner list, and an ad
 * image. onViewCreated wires the views, pull-to-refresh and the calendar, then calls
 * requestHomeData, which sends the course-list, banner and ad requests. The course-list response
 * fills courseMap and the coach pager, while banner and ad responses go to callback objects built
 * with this fragment. Calendar taps set currentDate and show that day's list. Broadcasts or a pull
 * fetch the data again.
 */
package com.beldanex.league.main.frament

import app.core.common.main.adapter.CourseAdapter
import app.core.common.main.adapter.BannerPagerAdapter
import app.core.common.main.listener.AdCallback
import app.core.common.main.listener.BannerCallback
import app.core.common.main.listener.CircleClickListener
import app.core.common.main.listener.PageTransformer
import app.core.common.main.listener.ScrollListener
import app.core.common.main.listener.ScrollRunnable
import app.core.common.main.viewmodel.FollowEvent
import app.util.KvStore as PrefsHelper
import app.util.TextHighlighter
import app.util.ToastHelper as MainHandler
import app.util.DateFormatter
import app.net.ApiClient
import app.net.ApiCallback as ResponseCallback
import app.common2.AppConfig as ApiConfig
import com.beldanex.league.model.BannerBean as BannerItem

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject as FastJsonObject
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.ad.AdManager
import com.beldanex.league.ad.AdResultBean
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.view.CustomerPtrHandler
import com.beldanex.league.model.BannerBean
import com.beldanex.league.model.Coach
import com.beldanex.league.model.PersonalCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.PersonalNestedScrollLayout

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives clicks from the seven calendar cells only; the listener is attached to those views in
 * onViewCreated.
 */
class PersonalFragment : com.beldanex.league.base.BaseFragment(), View.OnClickListener {

    private lateinit var recyclerView: RecyclerView

    private lateinit var root: PersonalNestedScrollLayout

    private lateinit var nestScrollView: NestedScrollView

    private lateinit var adapter: CourseAdapter

    private lateinit var viewPager: ViewPager

    private lateinit var ptrFrame: PtrFrameLayout

    private var circleNavigator: CircleNavigator? = null

    /**
     * Keyed by the date strings the course-list response uses, which showCoursesForDay compares
     * against currentDate in yyyy-MM-dd form. Entries are overwritten per key and never removed,
     * so a date missing from a later response keeps its earlier list.
     */
    private var courseMap = ArrayMap<String, ArrayList<PersonalCourse>>()

    /**
     * Holds the coach list last given to the pager adapter; requestCourseList compares its size
     * with each new response to decide whether the adapter is rebuilt.
     */
    var coachList: ArrayList<Coach> = arrayListOf()

    private lateinit var adView: ImageView

    /**
     * Filled in onViewCreated with the seven calendar cells in display order, so an index here
     * equals the day offset from today and the position used by highlightCalendarDay.
     */
    private val calendarViews: ArrayList<View> = ArrayList<View>()

    /**
     * Starts as today's date, matching the cell that onViewCreated highlights first; only onClick
     * changes it.
     */
    var currentDate: String? = DateFormatter.format(Date(), "yyyy-MM-dd")
        private set

    /**
     * Created lazily by findCachedView and emptied in onDestroyView, so views from a destroyed
     * hierarchy are not returned later.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Registered on the activity in onCreate and removed in onDestroy, so it can outlive the view;
     * the isAdded check drops broadcasts once the fragment is detached.
     */
    private val receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (!isAdded) return

                val action = intent?.action
                // Course status broadcasts reload only the course list, while a login reloads
                // courses, banner and ad through requestHomeData.
                when (action) {
                    "course_status_change", "personal_course_status_chage" -> {
                        requestCourseList()
                    }

                    "login" ->
                        requestHomeData()
                }
            }
        }
    private val ptrHandler: PtrHandler =
        object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                // canScrollVertically(-1) is true while content can still move up, so a pull
                // starts only when both the outer scroll view and the course list are at their
                // top.
                return !nestScrollView.canScrollVertically(-1) &&
                    !recyclerView.canScrollVertically(-1)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                requestCourseList()
            }
        }

    /**
     * fullScroll moves the nested scroll view to the bottom of its content.
     */
    fun scrollContentDown() {
        // 130 == View.FOCUS_DOWN
        MainHandler.post(Runnable { nestScrollView.fullScroll(130) })
    }

    override fun onClick(view: View?) {
        // Stays 0 for any other view id, so an unknown sender highlights the first cell.
        var position = 0
        when (view?.id) {
            R.id.calendar_item_one -> {
                position = 0
            }

            R.id.calendar_item_two -> {
                position = 1
            }

            R.id.calendar_item_three -> {
                position = 2
            }

            R.id.calendar_item_four -> {
                position = 3
            }

            R.id.calendar_item_five -> {
                position = 4
            }

            R.id.calendar_item_six -> {
                position = 5
            }

            R.id.calendar_item_seven -> {
                position = 6
            }
        }
        (view?.getTag() as? Calendar)?.let {
            val date = it.getTime()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            currentDate = sdf.format(date)
            showCoursesForDay(currentDate!!)
        }
        highlightCalendarDay(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("course_status_change")
        filter.addAction("personal_course_status_chage")
        filter.addAction("login")
        // Must stay paired with unregisterReceiver in onDestroy; both use the same activity, which
        // the nullable access assumes is present at both points.
        activity?.registerReceiver(receiver, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_personal2, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(receiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recycler_course)
        root = view.findViewById(R.id.fragment_layout_root)
        nestScrollView = view.findViewById(R.id.nested_scrollView_personal)
        ptrFrame = view.findViewById(R.id.ptr_frame_personal)
        viewPager = view.findViewById(R.id.view_pager_coach)
        adView = view.findViewById(R.id.image_view_personal_ad)

        // Nested scrolling on both views lets PersonalNestedScrollLayout, given both views below,
        // coordinate the outer scroll with the list's.
        nestScrollView.setNestedScrollingEnabled(true)
        recyclerView.setNestedScrollingEnabled(true)
        ptrFrame.setPtrHandler(ptrHandler)

        // One CustomerPtrHandler instance serves as both the header view and a UI handler, so it
        // both draws the pull header and receives the refresh state changes.
        val header = CustomerPtrHandler(activity)
        ptrFrame.setHeaderView(header)
        ptrFrame.addPtrUIHandler(header)
        // Keeps sideways swipes, such as on the coach pager, from starting a pull-to-refresh.
        ptrFrame.disableWhenHorizontalMove(true)
        val scrollRunnable = ScrollRunnable(this)
        MainHandler.post(scrollRunnable)

        calendarViews.run {
            clear()
            add(view.findViewById(R.id.calendar_item_one))
            add(view.findViewById(R.id.calendar_item_two))
            add(view.findViewById(R.id.calendar_item_three))
            add(view.findViewById(R.id.calendar_item_four))
            add(view.findViewById(R.id.calendar_item_five))
            add(view.findViewById(R.id.calendar_item_six))
            add(view.findViewById(R.id.calendar_item_seven))
        }

        // Each cell gets a fresh Calendar moved forward by its index. Calendar.add rolls over
        // month ends, so if today is Friday the 30th of a 30-day month, index 2 reads as Sunday
        // with day 2.
        for (i in 0 until calendarViews.size) {
            val date: Calendar = Calendar.getInstance()
            date.add(Calendar.DATE, i)
            val view: View = calendarViews[i]
            view.setTag(date)
            val week: TextView = calendarViews[i].findViewById(R.id.calendar_week)
            week.text =
                when (i) {
                    // The first cell always shows the today label instead of a weekday name.
                    0 -> "今天"
                    else ->
                        when (date[Calendar.DAY_OF_WEEK]) {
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
            val dayOfMonth: TextView = calendarViews[i].findViewById(R.id.calendar_day)
            dayOfMonth.text = date[Calendar.DAY_OF_MONTH].toString()
        }

        // Highlights today's cell to match the initial currentDate.
        highlightCalendarDay(0)

        for (i in calendarViews) {
            i.setOnClickListener(this)
        }

        val manager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(manager)
        // CourseAdapter and the color lookups below assume the fragment is attached to an activity
        // at this point.
        adapter = CourseAdapter(activity!!)
        root.setRootList(nestScrollView)
        root.setChildList(recyclerView)
        recyclerView.setAdapter(adapter)
        recyclerView.addOnScrollListener(ScrollListener(this))

        val indicator = view.findViewById<View>(R.id.view_pager_indicator) as MagicIndicator
        circleNavigator = CircleNavigator(activity)
        // Starts with no dots; requestCourseList sets the count once the coaches arrive.
        circleNavigator?.setCircleCount(0)
        circleNavigator?.setCircleColor(ContextCompat.getColor(activity!!, R.color.colorBFBFBF))
        circleNavigator?.setCircleClickListener(CircleClickListener(this))

        indicator.setNavigator(circleNavigator)
        // Binding makes the indicator follow the pager's page changes.
        ViewPagerHelper.bind(indicator, viewPager)

        // Converts dp to pixels, rounded to nearest. At density 3.0, 8dp gives 24.5, truncated to
        // 24 px, and 13dp gives 39.5, truncated to 39 px.
        val roundRadius = (8 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
        val pageWidth = (13 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()
        viewPager.setOffscreenPageLimit(4)
        viewPager.setPageTransformer(true, PageTransformer(pageWidth, roundRadius))

        requestHomeData()
    }

    /**
     * Fetches courses grouped by date plus the coach list. The response handler rebuilds
     * courseMap, refreshes the visible day, updates the coach pager and indicator, and publishes
     * the coaches to the activity-scoped FollowEvent.
     */
    private fun requestCourseList() {
        val method = ApiClient.Method.GET
        val callback =
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, entity: Any?, msg: String?) {
                    if (!isAdded) {
                        return
                    }
                    // Ends the pull animation for any finished response while attached, whether or
                    // not the code signals success.
                    ptrFrame.refreshComplete()
                    if (code == 0 && entity != null) {
                        var courseList = ArrayList<PersonalCourse>()
                        var coaches = ArrayList<Coach>()
                        // Stays null if the entity cannot be read as a JSON object; then courseMap
                        // is left as it was.
                        var json: HashMap<String, Any>? = null
                        try {
                            val jsonObject = JSONObject(entity.toString())
                            val keyIter = jsonObject.keys()
                            val map = HashMap<String, Any>()
                            while (keyIter.hasNext()) {
                                val key = keyIter.next()
                                map[key] = jsonObject.get(key)
                            }
                            json = map
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        if (json != null) {
                            for ((dateKey, date) in json) {
                                // The coach_list key holds the coaches. Every other top-level key
                                // is treated as a date whose value is an array of courses.
                                if (dateKey == "coach_list") {
                                    coaches = ArrayList()
                                    parseCoaches(date.toString(), coaches)
                                    continue
                                }
                                courseList = ArrayList()
                                parseCourses(date.toString(), courseList)
                                courseMap[dateKey] = courseList
                            }
                        }
                        // Redraws only the selected day. If that date is absent, the adapter keeps
                        // its previous list.
                        if (courseMap.isNotEmpty()) {
                            showCoursesForDay(currentDate ?: "")
                        }
                        // A size change replaces the adapter and clears its shared page cache. For
                        // example, with 3 stored coaches and a response that had no coach_list,
                        // coaches is empty, so the pager is rebuilt with no pages. When sizes
                        // match, the existing adapter is only notified.
                        if (coachList.size != coaches.size) {
                            viewPager.setAdapter(
                                BannerPagerAdapter(childFragmentManager, coaches),
                            )
                            BannerPagerAdapter.pageCache.clear()
                            coachList = coaches
                        }
                        // Keeps every coach page alive.
                        viewPager.setOffscreenPageLimit(coaches.size)
                        // Uses the activity as the ViewModel scope, so other fragments in the same
                        // activity read the same coach list.
                        ViewModelProviders.of(activity as FragmentActivity)
                            .get(FollowEvent::class.java)
                            .coachData.value = coaches
                        viewPager.adapter?.notifyDataSetChanged()
                        circleNavigator?.setCircleCount(coaches.size)
                        circleNavigator?.notifyDataSetChanged()
                    }
                }
            }
        val path = "/api/small_course/home_course_list"
        val baseUrl = ApiConfig.baseUrl
        val url =
            try {
                // With a base URL, the absolute path replaces any path on the base and keeps its
                // scheme and host.
                if (baseUrl == null) URL(path) else URL(baseUrl, path)
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI $path $baseUrl")
                null
            }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            // A GET carries no body; the URL is passed through HttpUrl unchanged.
            request = ApiClient.newRequest().url(HttpUrl.parse(finalUrl)!!.newBuilder().build()).build()
        } else {
            val json: JSON = FastJsonObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            request = builder.build()
        }
        val call = ApiClient.client.newCall(request)
        call.enqueue(ResponseCallback(callback, true, path, EmptyModel::class))
    }

    /**
     * Looks the id up in the fragment's current view on a miss and stores the result. A null
     * lookup result is stored too, but it is read back as a miss, so the next call searches again.
     */
    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = view?.findViewById<View>(id)
            viewCache?.put(id, v)
        }
        return v
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Appends each element of the JSON array to coaches by turning it back into a string and
     * binding it to Coach. A null, empty or unparsable-to-array input adds nothing.
     */
    fun parseCoaches(
        data: String?,
        coaches: MutableList<Coach>,
    ) {
        val array = JSON.parseArray(data)
        if (array != null && array.size > 0) {
            for (i in 0 until array.size) {
                val coach = JSON.parseObject(array.getJSONObject(i).toString(), Coach::class.java)
                coaches.add(coach)
            }
        }
    }

    /**
     * Works like parseCoaches, but binds each array element to PersonalCourse and appends it to
     * courses.
     */
    fun parseCourses(
        data: String?,
        courses: MutableList<PersonalCourse>,
    ) {
        val array = JSON.parseArray(data)
        if (array != null && array.size > 0) {
            for (i in 0 until array.size) {
                val course =
                    JSON.parseObject(
                        array.getJSONObject(i).toString(),
                        PersonalCourse::class.java,
                    )
                courses.add(course)
            }
        }
    }

    /**
     * Scans courseMap for a key equal to time and hands its list to the adapter. With no match,
     * the list on screen is left unchanged.
     */
    fun showCoursesForDay(time: String) {
        for ((key, value) in courseMap) {
            if (key == time) {
                adapter.setCourses(value)
                break
            }
        }
    }

    /**
     * Sends three independent requests in this order: the course list, the homepage banner
     * (handled by BannerCallback), and the ad (handled by AdCallback). Their responses can arrive
     * in any order.
     */
    fun requestHomeData() {
        requestCourseList()

        val bannerMethod = ApiClient.Method.GET
        val bannerCallback = BannerCallback(this)
        val bannerPath = "/api/small_course/homepage_banner"
        val bannerBaseUrl = ApiConfig.baseUrl
        val bannerUrl =
            try {
                if (bannerBaseUrl == null) URL(bannerPath) else URL(bannerBaseUrl, bannerPath)
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI $bannerPath $bannerBaseUrl")
                null
            }
        val bannerFinalUrl = bannerUrl.toString()
        val bannerRequest: Request
        if (bannerMethod == ApiClient.Method.GET) {
            bannerRequest = ApiClient.newRequest().url(HttpUrl.parse(bannerFinalUrl)!!.newBuilder().build()).build()
        } else {
            val json: JSON = FastJsonObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(bannerFinalUrl)
            when (bannerMethod) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            bannerRequest = builder.build()
        }
        val bannerCall = ApiClient.client.newCall(bannerRequest)
        bannerCall.enqueue(ResponseCallback(bannerCallback, true, bannerPath, BannerBean::class))

        // The stored ad_token string is passed to AdManager.getPostData, and its result is sent
        // under a single data key.
        val adDate = PrefsHelper.getString("ad_token")
        val adMethod = ApiClient.Method.POST
        val obj: Map<String, Any?>? = mapOf("data" to AdManager.getPostData(adDate))
        val adCallback = AdCallback(this)
        val adPath = "/api/small_course/ad"
        val adBaseUrl = ApiConfig.baseUrl
        val adUrl =
            try {
                if (adBaseUrl == null) URL(adPath) else URL(adBaseUrl, adPath)
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI $adPath $adBaseUrl")
                null
            }
        val adFinalUrl = adUrl.toString()
        val adRequest: Request
        if (adMethod == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(adFinalUrl)!!.newBuilder()
            if (obj != null) {
                for ((key, value) in obj) {
                    urlBuilder.addQueryParameter(key, value.toString())
                }
            }
            adRequest = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            // Because the ad method is POST, the map becomes a JSON body such as {"data": ...};
            // the GET branch would instead add each entry as a query parameter.
            val json: JSON = if (obj != null) FastJsonObject(obj) else FastJsonObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(adFinalUrl)
            when (adMethod) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            adRequest = builder.build()
        }
        val adCall = ApiClient.client.newCall(adRequest)
        adCall.enqueue(ResponseCallback(adCallback, true, adPath, EmptyModel::class))
    }

    fun updateTitleColor(
        list: List<BannerItem>?,
        position: Int,
    ) {
        // A null list does nothing. The index wraps with the modulo, so with 3 items, position 4
        // uses item 1. A null color is treated as 0 before conversion to a #-prefixed hex string
        // for Color.parseColor.
        list?.run {
            val headerView = findCachedView(R.id.view_title)
            val color = StringBuilder().append('#').append(TextHighlighter.colorToHex(this[position % this.size].color ?: 0)).toString()
            headerView!!.setBackgroundColor(Color.parseColor(color))
        }
    }

    /**
     * Index is compared and then incremented, so only the cell whose order equals position gets
     * the highlight background and colors. A position outside 0 to 6 leaves every cell plain.
     */
    fun highlightCalendarDay(position: Int) {
        var index = 0
        for (view in calendarViews) {
            val weekCon: LinearLayout? = view.findViewById(R.id.calendar_week_con)
            if (position == index++) {
                weekCon!!.setBackgroundResource(R.drawable.bg_calendar_item_hightlight)
                val week: TextView = view.findViewById(R.id.calendar_week)
                week.context?.resources?.let { week.setTextColor(it.getColor(R.color.colorFFFFFF)) }
                val day: TextView = view.findViewById(R.id.calendar_day)
                day.context?.resources?.let { day.setTextColor(it.getColor(R.color.colorFF323232)) }
                day.setBackgroundResource(R.drawable.bg_calendar_item_hightlight)
            } else {
                // Resource id 0 removes the background, undoing an earlier highlight on that cell.
                weekCon!!.setBackgroundResource(0)
                val week: TextView = view.findViewById(R.id.calendar_week)
                week.context?.resources?.let { week.setTextColor(it.getColor(R.color.color888888)) }
                val day: TextView = view.findViewById(R.id.calendar_day)
                day.context?.resources?.let { day.setTextColor(it.getColor(R.color.color888888)) }
                day.setBackgroundResource(0)
            }
        }
    }

    /**
     * Static accessors that let code outside the class reach this fragment's private views and
     * methods through a fragment instance.
     */
    companion object {
        @JvmStatic
        fun getRecyclerView(parent: PersonalFragment): RecyclerView = parent.recyclerView

        @JvmStatic
        fun getHostActivity(parent: PersonalFragment): Activity? = parent.activity

        @JvmStatic
        fun getAdView(parent: PersonalFragment): ImageView = parent.adView

        @JvmStatic
        fun refreshCourses(parent: PersonalFragment) {
            parent.requestCourseList()
        }

        @JvmStatic
        fun getViewPager(parent: PersonalFragment): ViewPager = parent.viewPager

        // Screen width relative to a 750px wide design
        @JvmStatic
        fun getDisplayMetrics(parent: PersonalFragment): Float =
            parent.activity!!.resources.displayMetrics.widthPixels / 750.toFloat()

        @JvmStatic
        fun reportAdClick(
            parent: PersonalFragment,
            data: AdResultBean?,
        ) {
            parent.trackAdClick(data)
        }
    }

    /**
     * Sends a click_rotation_chart event with the banner position, its name, online date and type.
     */
    fun trackBannerClick(
        position: Int,
        actName: String,
        date: String,
        actType: String,
    ) {
        val parameter =
            mapOf<String, Any?>(
                "rotation_chart_position" to position,
                "rotation_chart_location" to "1V6Banner",
                "act_name" to actName,
                "act_online_date" to date,
                "act_type" to actType,
            )

        try {
            val properties = JSONObject()
            for ((key, value) in parameter) {
                // Nulls become empty strings because org.json's put with a null value removes the
                // key instead of storing it.
                properties.put(key, value ?: "")
            }
            SensorsDataAPI.sharedInstance().track("click_rotation_chart", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends an ad_click_event event. is_vip is null when there is no current user and is then sent
     * as an empty string, as are a missing id and online time when data is null.
     */
    private fun trackAdClick(data: AdResultBean?) {
        val parameter =
            mapOf<String, Any?>(
                "is_vip" to SessionManager.manager.getCurrentUser()?.isVip,
                "entry" to "1V6胶囊",
                "source_ID" to data?.id,
                "source_online_time" to data?.sourceOnLineTime,
            )
        try {
            val properties = JSONObject()
            for ((key, value) in parameter) {
                properties.put(key, value ?: "")
            }
            SensorsDataAPI.sharedInstance().track("ad_click_event", properties)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views tied to the destroyed hierarchy, so findCachedView looks them up
        // again in the next view.
        clearViewCache()
    }
}
