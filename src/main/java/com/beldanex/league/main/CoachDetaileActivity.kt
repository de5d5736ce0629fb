/*
 * Shows one coach's detail screen. onCreate reads the coach id from the launching intent, sizes
 * the header, banner and floating title bar from screen metrics, and wires three RecyclerViews. It
 * then starts three asynchronous GET requests (coach detail, comments, course list), and their
 * callbacks fill the shared fields. Course-list results are parsed into coursesByDate and wrapped
 * in headerData; rebuildList then rewrites homeItems, which courseAdapter renders. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, either hides the review entry or
 * reloads courses, and toggleFollow posts a follow change and updates the follow button and count
 * when it succeeds.
 */
package com.beldanex.league.main

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common2.AppConfig
import app.league.listeners.CoachDetailRequestCallback
import app.league.listeners.CoachEvaluationCallback
import app.league.listeners.CoachHeaderListener
import app.league.listeners.CoachScrollListener
import app.league.listeners.SharedCounter
import app.course.adapter.CoachCourseTypeAdapter
import app.course.adapter.EvaluateTagAdapter
import app.course.adapter.HomeDataAdapter
import app.net.ApiCallback
import app.net.ApiClient
import app.util.DeviceInfo
import app.util.SpaceItemDecoration
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.behavior.HeaderViewBehavior
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.CoachDetaileBean
import com.beldanex.league.model.CoachDetaileCourseType
import com.beldanex.league.model.CoachEvaluationData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.view.NestedScrollViewLayout
import java.lang.ref.WeakReference
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.TreeMap
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import unnamed.CoachDetailClickListener

/**
 * Its state is shared by onCreate, the anonymous request callbacks and the companion helpers,
 * which all take this activity as their argument.
 */
class CoachDetaileActivity : BaseActivity() {
    var videoFullScreen = false
    /**
     * Set once in onCreate to 52/75 of the screen height, in integer pixels.
     */
    var bannerHeight = 0
    var titleBarHeight = 0
        private set
    var scrollOffset = 0
    var scrollProgress = 0f
    /**
     * Filled from the launching intent in onCreate and 0 when the extra is missing; every request
     * in this class sends it as coach_id.
     */
    var coachId: Long = 0
        private set
    /**
     * Stays null until set from outside; toggleFollow reads and updates followUsers through it and
     * falls back to a count of 0 while it is null.
     */
    var coachDetail: CoachDetaileBean? = null
    lateinit var courseAdapter: HomeDataAdapter
    lateinit var teachingCourseTypeAdapter: CoachCourseTypeAdapter
    lateinit var coachEvaluationTagAdapter: EvaluateTagAdapter
    var banner: Banner? = null

    @SuppressLint("SimpleDateFormat")
    private val formatDay = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Keys are ordered by the parsed day rather than by string, so iteration is chronological. Two
     * keys naming the same day compare as 0, so the later put replaces the earlier value. A key
     * that is not in yyyy-MM-dd form makes the comparator throw a ParseException from inside put.
     */
    val coursesByDate: TreeMap<String, Any> = TreeMap { o1, o2 -> if (formatDay.parse(o1).time < formatDay.parse(o2).time) -1 else if (formatDay.parse(o1).time == formatDay.parse(o2).time) 0 else 1 }
    /**
     * The same list object is handed to courseAdapter in onCreate, and rebuildList edits it in
     * place before asking the adapter to flatten it.
     */
    val homeItems = ArrayList<HomeData>()
    /**
     * Assigned only when a course-list response parses to a non-empty map, so an empty response
     * leaves the previous value in place.
     */
    var headerData: HomeData? = null
    var coachEvaluation: CoachEvaluationData? = null

    var courseTypes = ArrayList<CoachDetaileCourseType>()
    var evaluateTags = ArrayList<String>()
    /**
     * Handles only the two actions added to the filter in onCreate; any other action falls through
     * the when and does nothing.
     */
    private val courseStateChangedReceive = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "review_coach" -> {
                    // 隐藏评价教练入口
                    val evaluateLayout = findViewById<LinearLayout>(R.id.coach_detaile_review_layout)
                    evaluateLayout.visibility = View.GONE
                }
                "course_status_change" -> refreshCourses(this@CoachDetaileActivity)
            }
        }
    }

    /**
     * Pauses the banner video before the default back handling finishes the activity, then removes
     * the entry that onCreate pushed onto the application's activity stack.
     */
    override fun onBackPressed() {
        banner?.pauseVideo()
        super.onBackPressed()
        (applicationContext as FitApplication).popActivity(WeakReference(this))
    }

    /**
     * The order of steps matters: setContentView must run before any findViewById, and
     * courseAdapter must exist before loadCourseList, because that request's callback calls
     * rebuildList, which uses the lateinit adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_detaile)
        (applicationContext as FitApplication).pushActivity(WeakReference(this))

        // Pairs with createIntent, which writes this extra under the same key.
        coachId = intent?.getLongExtra(COACH_ID_EXTRA, 0) ?: 0L

        val filter = IntentFilter().apply {
            addAction("course_status_change")
            addAction("review_coach")
        }
        // Registered here and unregistered in onDestroy, so each instance holds exactly one
        // registration for its lifetime.
        registerReceiver(courseStateChangedReceive, filter)

        // 4. 动态微调头部区域高度
        val header = findViewById<NestedScrollViewLayout>(R.id.coach_detaile_header)
        // 167dp is converted to pixels with +0.5f so that toInt rounds. At density 3.0, 167 * 3 +
        // 0.5 = 501.5, which gives 501, and that is subtracted from DeviceInfo.screenHeight.
        header.layoutParams.height = DeviceInfo.screenHeight - (167 * FitApplication.appContext.resources.displayMetrics.density + 0.5f).toInt()

        // 5. 调整 Banner 高度 (基于屏幕高度的 52/75 比例)
        bannerHeight = DeviceInfo.screenHeight * 52 / 75
        val bannerLayout: LinearLayout = findViewById<LinearLayout>(R.id.coach_banner)
        val params = bannerLayout.layoutParams
        params.height = bannerHeight
        bannerLayout.layoutParams = params

        // 6. 设置悬浮标题栏 (状态栏高度留白)
        titleBarHeight = DeviceInfo.dpToPxWithStatusBar(this@CoachDetaileActivity, 44)
        // Looks up the platform's status-bar dimension by name; if it is not found the id is 0,
        // the height stays 0 and the title bar gets no top padding.
        val statusBarId: Int = this@CoachDetaileActivity.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight = 0
        if (statusBarId > 0) {
            statusBarHeight = this@CoachDetaileActivity.resources.getDimensionPixelSize(statusBarId)
            Log.e("TAG", "---StatusBarHeight=$statusBarHeight")
        }
        findViewById<RelativeLayout>(R.id.scroll_title_layout).layoutParams.height = titleBarHeight
        // Top padding equal to the status-bar height keeps the title content below the status bar
        // while the bar itself is drawn behind it.
        findViewById<RelativeLayout>(R.id.scroll_title_layout).setPadding(0, statusBarHeight, 0, 0)

        // 7. 初始化教授课程类型列表
        teachingCourseTypeAdapter = CoachCourseTypeAdapter(this@CoachDetaileActivity)
        teachingCourseTypeAdapter.courseTypes = courseTypes
        val teachingCourseTypeManager = LinearLayoutManager(this@CoachDetaileActivity, LinearLayoutManager.VERTICAL, false)
        // The manager is built as VERTICAL and then switched, so this list scrolls sideways; the
        // same pattern is used for the tag list below.
        teachingCourseTypeManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.coach_teaching_course_type).layoutManager = teachingCourseTypeManager
        findViewById<RecyclerView>(R.id.coach_teaching_course_type).adapter = teachingCourseTypeAdapter

        // 8. 初始化评价标签列表
        coachEvaluationTagAdapter = EvaluateTagAdapter(this@CoachDetaileActivity)
        coachEvaluationTagAdapter.items = evaluateTags
        val evaluateTagManager = LinearLayoutManager(this@CoachDetaileActivity, LinearLayoutManager.VERTICAL, false)
        evaluateTagManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        findViewById<RecyclerView>(R.id.coach_evaluate_tags).layoutManager = evaluateTagManager
        findViewById<RecyclerView>(R.id.coach_evaluate_tags).adapter = coachEvaluationTagAdapter

        // 9. 初始化课程列表适配器
        courseAdapter = HomeDataAdapter(this@CoachDetaileActivity, homeItems, "教练详情页")
        courseAdapter.expanded = false
        val courseListManager = LinearLayoutManager(this@CoachDetaileActivity, LinearLayoutManager.VERTICAL, false)
        courseListManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.course_list).layoutManager = courseListManager
        findViewById<RecyclerView>(R.id.course_list).adapter = courseAdapter
        // 8dp of item spacing rounded to pixels: at density 2.75, 8 * 2.75 + 0.5 = 22.5, which
        // becomes 22.
        findViewById<RecyclerView>(R.id.course_list).addItemDecoration(SpaceItemDecoration((8 * FitApplication.appContext.resources.displayMetrics.density + 0.5f).toInt()))

        // This first item is the one rebuildList keeps, because rebuildList removes every item
        // whose type differs from SharedCounter.count.
        homeItems.add(HomeData(SharedCounter.count, null))

        // 教练信息
        val detailMethod = ApiClient.Method.GET
        val detailParams: Map<String, Any>? = mapOf("coach_id" to coachId)
        val detailCallback = CoachDetailRequestCallback(this)
        val detailBaseUrl = AppConfig.baseUrl
        // Resolving an absolute path against the base keeps only the base's scheme, host and port
        // and drops any path it had. If building the URL throws, the error is logged and the value
        // becomes null.
        val detailUrl = try {
            if (detailBaseUrl == null) URL("/api/coach/coach_detail") else URL(detailBaseUrl, "/api/coach/coach_detail")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/coach/coach_detail $detailBaseUrl")
            null
        }
        val detailFinalUrl = detailUrl.toString()
        val detailRequest: Request
        // The method is fixed to GET, so only this branch runs and coach_id goes into the query
        // string; the other branch would send the parameters as a JSON body.
        if (detailMethod == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(detailFinalUrl)!!.newBuilder()
            if (detailParams != null) {
                for (entry in detailParams.entries) {
                    urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }
            detailRequest = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: com.alibaba.fastjson.JSON = if (detailParams != null) com.alibaba.fastjson.JSONObject(detailParams) else com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(detailFinalUrl)
            when (detailMethod) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            detailRequest = builder.build()
        }
        // The request runs asynchronously, and the response is handed to the callback as the given
        // model class, tagged with the endpoint path.
        ApiClient.client.newCall(detailRequest).enqueue(ApiCallback(detailCallback, true, "/api/coach/coach_detail", CoachDetaileBean::class))

        // 评论列表
        val commentMethod = ApiClient.Method.GET
        val commentParams: Map<String, Any>? = mapOf("coach_id" to coachId)
        val commentCallback = CoachEvaluationCallback(this)
        val commentBaseUrl = AppConfig.baseUrl
        val commentUrl = try {
            if (commentBaseUrl == null) URL("/api/coach/coach-comment") else URL(commentBaseUrl, "/api/coach/coach-comment")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/coach/coach-comment $commentBaseUrl")
            null
        }
        val commentFinalUrl = commentUrl.toString()
        val commentRequest: Request
        if (commentMethod == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(commentFinalUrl)!!.newBuilder()
            if (commentParams != null) {
                for (entry in commentParams.entries) {
                    urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }
            commentRequest = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: com.alibaba.fastjson.JSON = if (commentParams != null) com.alibaba.fastjson.JSONObject(commentParams) else com.alibaba.fastjson.JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(commentFinalUrl)
            when (commentMethod) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {}
            }
            commentRequest = builder.build()
        }
        // Same request pattern as the coach-detail call, but aimed at the comment endpoint and
        // decoded as CoachEvaluationData.
        ApiClient.client.newCall(commentRequest).enqueue(ApiCallback(commentCallback, true, "/api/coach/coach-comment", CoachEvaluationData::class))

        // The first course load, started only after courseAdapter has been created above.
        loadCourseList()

        findViewById<ImageView>(R.id.head_back_image).setOnClickListener(CoachDetailClickListener(0, this))
        findViewById<ImageView>(R.id.head_share_image).setOnClickListener(CoachDetailClickListener(1, this))
        findViewById<TextView>(R.id.evaluate_coach_btn).setOnClickListener(CoachDetailClickListener(2, this))
        findViewById<TextView>(R.id.close_evaluate_coach).setOnClickListener(CoachDetailClickListener(3, this))
        findViewById<TextView>(R.id.coach_attention).setOnClickListener(CoachDetailClickListener(4, this))
        // The scroll listener and the header behavior listener below both receive this activity.
        findViewById<NestedScrollViewLayout>(R.id.coach_detaile_header).setOnScrollChangeListener(CoachScrollListener(this))
        (findViewById<FrameLayout>(R.id.header).layoutParams as CoordinatorLayout.LayoutParams).behavior.let { (it as HeaderViewBehavior).setScrollStateListener(CoachHeaderListener(this)) }
    }

    /**
     * Keeps only the item added in onCreate, then appends the section title (type 3) and, if one
     * exists, the course data item. Because the old items are removed first, repeated refreshes
     * never stack duplicate sections. flattenItems(true) then lets the adapter redisplay the list.
     */
    fun rebuildList() {
        homeItems.removeAll { it.type != SharedCounter.count }
        homeItems.add(HomeData(3, "近期课程列表"))
        headerData?.let { homeItems.add(it) }
        courseAdapter.flattenItems(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(courseStateChangedReceive)
    }

    /**
     * Back has two paths. When the detail layout is hidden and the landscape video container holds
     * a view, the key goes to that child's onKeyDown and its result is returned, skipping the
     * default handling. Otherwise the banner video is paused and the stack entry is popped before
     * the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val detailLayout = findViewById<RelativeLayout>(R.id.coach_detaile_layout)
            if (detailLayout.visibility == View.GONE && findViewById<RelativeLayout>(R.id.coach_land_video_play).childCount > 0) {
                return findViewById<RelativeLayout>(R.id.coach_land_video_play).getChildAt(0).onKeyDown(keyCode, event)
            }
            banner?.pauseVideo()
            (applicationContext as FitApplication).popActivity(WeakReference(this))
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun isImageDeep(): Boolean =
        true

    override fun sensorTitle(): String {
        return "教练详情页面"
    }

    override fun showTitleBar(): Boolean {
        return false
    }

    companion object {
        private const val COACH_ID_EXTRA = "coachId"

        fun createIntent(context: Context, coachId: Long): Intent {
            // The only shown producer of the coachId extra that onCreate reads.
            return Intent(context, CoachDetaileActivity::class.java).apply { putExtra(COACH_ID_EXTRA, coachId) }
        }

        @JvmStatic
        fun refreshCourses(activity: CoachDetaileActivity) = activity.loadCourseList()

        @JvmStatic
        fun getDayFormat(activity: CoachDetaileActivity) = activity.formatDay

        @JvmStatic
        fun isActivityAlive(activity: CoachDetaileActivity) = activity.isAlive

        @JvmStatic
        fun applyFullScreen(activity: CoachDetaileActivity, flag: Boolean) {
            activity.setFullScreen(flag)
        }

        @JvmStatic
        fun updateTitleBar2(activity: CoachDetaileActivity, scrollY: Int) {
            // scrollY is used directly as the alpha of a white background, so 0 is fully
            // transparent and 255 fully opaque. From 255 upward the title text and the alternate
            // back and share icons are shown, and below 255 the title is cleared and the other
            // icon pair is restored.
            activity.findViewById<RelativeLayout>(R.id.scroll_title_layout).setBackgroundColor(Color.argb(scrollY, 255, 255, 255))
            if (scrollY >= 255) {
                activity.findViewById<TextView>(R.id.head_title).setText("教练详情")
                activity.findViewById<ImageView>(R.id.head_back_image).setImageResource(R.drawable.ic_fhpg)
                activity.findViewById<ImageView>(R.id.head_share_image).setImageResource(R.drawable.ic_fxbl)
            } else {
                activity.findViewById<TextView>(R.id.head_title).setText("")
                activity.findViewById<ImageView>(R.id.head_back_image).setImageResource(R.drawable.ic_fhby)
                activity.findViewById<ImageView>(R.id.head_share_image).setImageResource(R.drawable.ic_w1)
            }
        }
    }

    /**
     * Expects a JSON object whose keys are days and whose values are arrays of courses. The map is
     * cleared first, so it reflects only this response. A key with an empty or unparseable array
     * still gets an empty list. Any exception is printed and stops processing, leaving whatever
     * keys were already stored.
     */
    fun parseCourses(jsonStr: String) {
        coursesByDate.clear()
        try {
            val jsonObject = JSONObject(jsonStr)
            for (key in jsonObject.keys()) {
                val value = jsonObject.get(key)
                val courses = ArrayList<LeagueCourse>()
                val array = com.alibaba.fastjson.JSON.parseArray(value.toString())
                if (array != null && array.size > 0) {
                    for (i in 0 until array.size) {
                        courses.add(com.alibaba.fastjson.JSON.parseObject(array.getJSONObject(i).toString(), LeagueCourse::class.java))
                    }
                }
                coursesByDate[key] = courses
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadCourseList() {
        val method = ApiClient.Method.GET
        // Same coach_id as the other requests, plus package_type fixed at 0.
        val params: Map<String, Any>? = mapOf("coach_id" to coachId, "package_type" to 0)
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(status: Int, any: Any?, tag: String?) {
                // Only status 0 with a non-null body is handled; any other result leaves the list
                // unchanged. On success rebuildList runs even when the map came back empty, in
                // which case it reuses the previous headerData.
                if (status == 0 && any != null) {
                    parseCourses(any.toString())
                    if (!coursesByDate.isEmpty()) headerData = HomeData(1, coursesByDate)
                    rebuildList()
                }
            }
        }
        val baseUrl = AppConfig.baseUrl
        val url = try {
            if (baseUrl == null) URL("/api/course/course_list") else URL(baseUrl, "/api/course/course_list")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/course/course_list $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for (entry in params.entries) {
                    urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: com.alibaba.fastjson.JSON = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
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
        ApiClient.client.newCall(request).enqueue(ApiCallback(callback, true, "/api/course/course_list", EmptyModel::class))
    }

    /**
     * isFollow true sends action 1 and false sends action 0. On success it restyles the follow
     * button and moves the shown count by one from coachDetail's followUsers. For example, with 10
     * followers, following shows "11人关注" and stores 11 back.
     */
    fun toggleFollow(coachId: Long, isFollow: Boolean) {
        val method = ApiClient.Method.POST
        val params: Map<String, Any>? = mapOf("coach_id" to coachId, "action" to if (isFollow) 1 else 0, "entry" to "教练详情页")
        val callback = object : ApiClient.RequestCallback {
            override fun requestFinished(status: Int, any: Any?, tag: String?) {
                // Success is ignored once the activity is no longer alive, so no views are touched
                // after teardown.
                if (isActivityAlive(this@CoachDetaileActivity) && status == 0) {
                    // When coachDetail is null the count starts at 0 and the new value is shown
                    // but not stored anywhere.
                    var count = coachDetail?.followUsers ?: 0
                    if (isFollow) {
                        findViewById<TextView>(R.id.coach_attention).background = this@CoachDetaileActivity.getDrawable(R.drawable.coach_attentionbg1)
                        findViewById<TextView>(R.id.coach_attention).setTextColor(this@CoachDetaileActivity.getResources().getColor(R.color.dialog_7d))
                        findViewById<TextView>(R.id.coach_attention).text = this@CoachDetaileActivity.getString(R.string.has_followed)
                        ToastHelper.show(this@CoachDetaileActivity.getString(R.string.attention_note), true)
                        findViewById<TextView>(R.id.coach_attention_num).text = "${++count}人关注"
                        coachDetail?.followUsers = count
                    } else {
                        findViewById<TextView>(R.id.coach_attention).background = this@CoachDetaileActivity.getDrawable(R.drawable.coach_attentionbg2)
                        findViewById<TextView>(R.id.coach_attention).setTextColor(this@CoachDetaileActivity.getResources().getColor(R.color.color_999999))
                        findViewById<TextView>(R.id.coach_attention).text = this@CoachDetaileActivity.getString(R.string.follow_coach2)
                        ToastHelper.show(this@CoachDetaileActivity.getString(R.string.cancle_attention_note), true)
                        findViewById<TextView>(R.id.coach_attention_num).text = "${--count}人关注"
                        coachDetail?.followUsers = count
                    }
                } else if (status != 0) {
                    // On failure the tag is shown if present; otherwise a fixed follow or unfollow
                    // failure message is shown, depending on isFollow.
                    ToastHelper.show(tag ?: if (isFollow) "关注失败" else "取消关注失败", true)
                }
            }
        }
        val baseUrl = AppConfig.baseUrl
        val url = try {
            if (baseUrl == null) URL("/api/user/follow") else URL(baseUrl, "/api/user/follow")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/user/follow $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request: Request
        if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for (entry in params.entries) {
                    urlBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
            }
            request = ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: com.alibaba.fastjson.JSON = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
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
        // Sent as POST with a JSON body, because the method above is fixed to POST.
        ApiClient.client.newCall(request).enqueue(ApiCallback(callback, true, "/api/user/follow", EmptyModel::class))
    }
}
