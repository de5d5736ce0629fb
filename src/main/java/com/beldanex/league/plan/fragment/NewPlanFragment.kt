/*
 * Builds a weekly plan screen: a pull-to-refresh list with a header of weekly stats and the
 * courses for the current date. When the view is created, it sizes the title bar below the status
 * bar, wires up the RecyclerView, the refresh handler and ScheduleAdapter, registers a broadcast
 * receiver and calls requestPlanData. When the user is logged in, requestPlanData enqueues two GET
 * requests whose responses go to PlanCourseCallback and PlanHeadCallback, both constructed with
 * this fragment. buildHomeItems turns planHead and coursesByDate[currentDate] into typed rows. The
 * receiver registered in onViewCreated is unregistered in onDestroy.
 */
package com.beldanex.league.plan.fragment

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import app.util.DateFormatter
import app.common2.AppConfig
import app.course.adapter3.ScheduleAdapter
import app.device.TagRepository
import app.net.ApiCallback
import app.net.ApiClient
import app.plan.callback.PlanCourseCallback
import app.plan.callback.PlanHeadCallback
import app.plan.callback.PlanTagListener
import app.util.DeviceInfo
import app.util.HistoryItemDecoration
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.view.CustomerPtrHandler
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.plan.activity.TrainingHistoryActivity
import com.beldanex.league.plan.data.PlanHeadCLAData
import com.beldanex.league.session.SessionManager
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.net.URL
import java.util.Date
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class NewPlanFragment : BaseFragment() {

    /**
     * Header data for the weekly stats; while it is null, buildHomeItems leaves out the type-51
     * header row.
     */
    var planHead: PlanHeadCLAData? = null
    /**
     * The same list instance is cleared and refilled on every buildHomeItems call, so any earlier
     * reference to it sees the new contents.
     */
    private val homeItems: ArrayList<HomeData> = ArrayList()
    var adapter: ScheduleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return layoutInflater.inflate(R.layout.fragment_plan_2, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onViewCreated; the receiver must have been
        // registered on the same activity beforehand.
        activity?.unregisterReceiver(statusReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets the shared companion state on each view creation, so buildHomeItems looks up
        // today's "yyyy-MM-dd" key in coursesByDate.
        currentDate = DateFormatter.formatDate(Date(), "yyyy-MM-dd")
        index = 0

        // 获取statusbar高度
        val currentContext = context!!
        var statusBarHeight1 = 0
        // getIdentifier returns 0 when the platform dimension is absent; the height then stays 0
        // and no top padding is added.
        val resourceId = currentContext.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
        if (resourceId > 0) {
            statusBarHeight1 = currentContext.resources.getDimensionPixelSize(resourceId)
            Log.e("TAG", "---StatusBarHeight=$statusBarHeight1")
        }
        val dp2px = DeviceInfo.dpToPxWithStatusBar(context!!, 45)
        // The bar height comes from DeviceInfo.dpToPxWithStatusBar for 45, and the top padding of
        // statusBarHeight1 pushes the bar's content below the status bar.
        requireView().findViewById<RelativeLayout>(R.id.plan_title_layout).layoutParams.height = dp2px
        requireView().findViewById<RelativeLayout>(R.id.plan_title_layout)
            .setPadding(0, statusBarHeight1, 0, 0)

        requireView().findViewById<RecyclerView>(R.id.plan_recyclerview).layoutManager =
            LinearLayoutManager(activity)
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.plan_recyclerview)
                .addItemDecoration(HistoryItemDecoration(it))
        }
        // mPtrHandler decides when a pull may start and reloads data when one does.
        requireView().findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame)
            .setPtrHandler(mPtrHandler)
        // 下拉刷新需要的地方
        val mPtrHeader = CustomerPtrHandler(activity)
        // The same CustomerPtrHandler acts as both the header view and a UI handler, so it can
        // follow the pull progress it displays.
        requireView().findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).headerView = mPtrHeader
        requireView().findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame)
            .addPtrUIHandler(mPtrHeader)

        context?.let {
            // The adapter is given this fragment's dates list and a PlanTagListener bound to this
            // fragment.
            adapter = ScheduleAdapter(it, PlanTagListener(this), dates)
            requireView().findViewById<RecyclerView>(R.id.plan_recyclerview)
                .adapter = adapter
        }

        // The five actions handled by statusReceiver; any other broadcast is not delivered to it.
        val filter = IntentFilter(COURSE_STATUS_CHANGE)
        filter.addAction(NEED_USER_UPDATE)
        filter.addAction(LOGIN)
        filter.addAction(REVIEW_COACH)
        filter.addAction(EXIT_LIVE_ROOM)
        activity?.registerReceiver(statusReceiver, filter)

        // Initial load; later reloads come from pull-to-refresh and from the receiver.
        requestPlanData()

        requireView().findViewById<TextView>(R.id.history_title).setOnClickListener { startActivity(Intent(context, TrainingHistoryActivity::class.java)) }
    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Tags are fetched again each time the fragment becomes visible, not only the first time.
        if (isVisibleToUser) {
            // 可见
            TagRepository.fetchTags()
        }
    }
    private fun requestPlanData() {
        // When not logged in, no request is sent; the refresh header is only closed, so a pull
        // does not stay spinning.
        if (SessionManager.manager.account.isLoggedIn) {
            isRefreshing = false
            isLoading = false

            // weekly course list
            val courseCallback = PlanCourseCallback(this)
            val courseBaseUrl = AppConfig.ApiConfig.baseUrl()
            val courseUrl: URL? = try {
                if (courseBaseUrl == null) URL("/api/user/process_in_week_list")
                else URL(courseBaseUrl, "/api/user/process_in_week_list")
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI /api/user/process_in_week_list $courseBaseUrl")
                null
            }
            val courseUrlString = courseUrl.toString()
            val courseMethod = ApiClient.Method.GET
            val courseRequest: Request
            // courseMethod is fixed to GET, so only this branch runs; the else branch would send
            // an empty JSON object as a POST or PUT body.
            if (courseMethod == ApiClient.Method.GET) {
                val finalUrl = HttpUrl.parse(courseUrlString)!!.newBuilder().build()
                courseRequest = ApiClient.newRequest().url(finalUrl).build()
            } else {
                val json: JSON = JSONObject()
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
                val builder = ApiClient.newRequest()
                builder.url(courseUrlString)
                when (courseMethod) {
                    ApiClient.Method.POST -> builder.method("POST", body)
                    ApiClient.Method.PUT -> builder.method("PUT", body)
                    else -> {
                    }
                }
                courseRequest = builder.build()
            }
            val courseCall = ApiClient.client.newCall(courseRequest)
            // The response goes to PlanCourseCallback with EmptyModel as the model class, while
            // the stats request below passes PlanHeadCLAData.
            courseCall.enqueue(ApiCallback(courseCallback, true, "/api/user/process_in_week_list", EmptyModel::class))

            // weekly stats for the header
            val headParams: Map<String, String>? = mapOf("type" to "week")
            val headCallback = PlanHeadCallback(this)
            val headBaseUrl = AppConfig.ApiConfig.baseUrl()
            val headUrl: URL? = try {
                if (headBaseUrl == null) URL("/api/curriculum/stats")
                else URL(headBaseUrl, "/api/curriculum/stats")
            } catch (e: Exception) {
                Log.e("fit", "Failed to createURI /api/curriculum/stats $headBaseUrl")
                null
            }
            val headUrlString = headUrl.toString()
            val headMethod = ApiClient.Method.GET
            val headRequest: Request
            if (headMethod == ApiClient.Method.GET) {
                val urlBuilder = HttpUrl.parse(headUrlString)!!.newBuilder()
                // Each entry becomes a query parameter, so the stats URL ends in "?type=week".
                if (headParams != null) {
                    for ((key, value) in headParams) {
                        urlBuilder.addQueryParameter(key, value.toString())
                    }
                }
                val finalUrl = urlBuilder.build()
                headRequest = ApiClient.newRequest().url(finalUrl).build()
            } else {
                val json: JSON = if (headParams != null) JSONObject(headParams) else JSONObject()
                val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
                val builder = ApiClient.newRequest()
                builder.url(headUrlString)
                when (headMethod) {
                    ApiClient.Method.POST -> builder.method("POST", body)
                    ApiClient.Method.PUT -> builder.method("PUT", body)
                    else -> {
                    }
                }
                headRequest = builder.build()
            }
            val headCall = ApiClient.client.newCall(headRequest)
            // Both calls are enqueued asynchronously and independently, so their callbacks may
            // arrive in either order.
            headCall.enqueue(ApiCallback(headCallback, true, "/api/curriculum/stats", PlanHeadCLAData::class))
        }
        else
            stopRefresh()
    }


    /**
     * Row order: header 51 if planHead is set, then 55, then one 52 per course followed by 54, or
     * a single 53 when there are none. Example: planHead set with two courses gives [51, 55, 52,
     * 52, 54]; no planHead and no courses gives [55, 53]. A null currentDate or a missing key
     * counts as no courses.
     */
    fun buildHomeItems(): ArrayList<HomeData> {

        homeItems.clear()

        planHead?.let { homeItems.add(HomeData(51, it)) }
        homeItems.add(HomeData(55, null))
        // Courses are copied into a new list, so coursesByDate itself is never modified here.
        var listCourses = ArrayList<LeagueCourse>()
        coursesByDate[currentDate]?.let { listCourses.addAll(it) }

        if (listCourses.size <= 0) {
            // can't find courses ui
            homeItems.add(HomeData(53, null))
        } else {
            for (course in listCourses) {
                homeItems.add(HomeData(52, course))
            }
            homeItems.add(HomeData(54, null))//没有更多
        }
        Log.e("fit", "plam=$homeItems")
        return homeItems
    }

    /**
     * Both flags are cleared at the start of every logged-in requestPlanData call.
     */
    var isRefreshing = false
    var isLoading = false

    /**
     * Relies on the view still existing, since requireView throws once it is gone.
     */
    fun stopRefresh() {
        requireView().findViewById<PtrFrameLayout>(R.id.ultra_ptr_frame).refreshComplete()
    }


    override val pageTitle: String get() {
        return "去上课"
    }

    /**
     * Appends to the given list and keeps what is already there. When parseArray yields null or an
     * empty array, nothing is added; otherwise each element is re-serialized and bound to
     * LeagueCourse, in array order.
     */
    fun parseCourses(result: String?, courses: MutableList<LeagueCourse>) {
        val json1 = JSON.parseArray(result)
        if (json1 != null && json1.size > 0) {
            for (o in 0 until json1.size) {
                val bean: LeagueCourse = JSON.parseObject(json1.getJSONObject(o).toString(), LeagueCourse::class.java)
                courses.add(bean)
            }
        }
    }

    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // These four actions always trigger a full reload of both requests.
                COURSE_STATUS_CHANGE, LOGIN, EXIT_LIVE_ROOM, REVIEW_COACH -> requestPlanData()
                // The extra defaults to false when it is missing, so a bare NEED_USER_UPDATE
                // broadcast does not reload.
                NEED_USER_UPDATE -> if (intent.getBooleanExtra("vip_changed", false)) {//vip改变，刷新数据，否则不需要刷新
                    requestPlanData()
                }
            }
        }
    }
    private val mPtrHandler: PtrHandler = object : PtrHandler {
        // A pull always reloads; if the user is not logged in, requestPlanData ends the refresh
        // right away.
        override fun onRefreshBegin(frame: PtrFrameLayout?) {
            Log.e("fit", "plam=onRefreshBegin")
            requestPlanData()
        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            // canScrollVertically(-1) is false only when the list is scrolled to the top, so a
            // pull can start only there.
            return !requireView().findViewById<RecyclerView>(R.id.plan_recyclerview).canScrollVertically(-1)
        }
    }

    val dates = arrayListOf<String>()
    /**
     * Keyed by date string; buildHomeItems reads only the entry for currentDate.
     */
    val coursesByDate = hashMapOf<String, ArrayList<LeagueCourse>>()

    companion object {
        private const val COURSE_STATUS_CHANGE = "course_status_change"
        private const val NEED_USER_UPDATE = "need_user_update"
        private const val LOGIN = "login"
        private const val EXIT_LIVE_ROOM = "exit_live_room"
        private const val REVIEW_COACH = "review_coach"

        // These companion fields are shared by every instance of the fragment, and onViewCreated
        // resets both.
        var index: Int = 0
        var currentDate: String? = DateFormatter.formatDate(Date(), "yyyy-MM-dd")
    }
}
