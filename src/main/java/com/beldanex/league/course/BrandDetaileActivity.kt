/*
 * Shows the detail page for one course type: a collapsing header with a banner and brand info sits
 * above a RecyclerView listing coaches and courses. onCreate reads the type id from the intent,
 * sizes the banner and title bar, and wires the click, scroll and header-behavior listeners. It
 * then sends two GET requests: the detail result goes to BrandDetailCallback, and the course-list
 * result is rebuilt into adapterData by showBrandCourse. A broadcast on the course-status action
 * reloads the list through the same path. The companion helpers let the external listeners drive
 * the title-bar fade and full-screen mode, and toggleFollow posts a follow change and restyles the
 * attention button.
 */
package com.beldanex.league.course

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.behavior.HeaderViewBehavior
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.BrandDetaileBean
import com.beldanex.league.model.BrandDetaileCourseBean
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.view.NestedScrollViewLayout

import com.beldanex.league.main.frament.HomeData as HomeItemType
import app.course.adapter.HomeDataAdapter
import app.course.adapter2.CoachAdapter
import app.course.listener.BrandDetailCallback
import app.course.listener.BrandHeaderListener
import app.course.listener.BrandScrollListener
import app.device.TagRepository
import app.net.ApiClient
import app.util.DeviceInfo
import app.util.ShareManager
import app.util.SpaceItemDecoration
import app.util.ToastHelper
import unnamed.BrandDetailClickListener

import java.lang.ref.WeakReference

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the coach-click interface so courseAdapter, given this activity as headClickListener,
 * can report coach taps to onCoachClick.
 */
class BrandDetaileActivity : BaseActivity(), CoachAdapter.OnCoachClickListener {

    companion object {
        /**
         * One key serves as the intent extra read in onCreate and as the request parameter in
         * loadCourseList and toggleFollow.
         */
        private const val EXTRA_COURSE_TYPE_ID = "course_type_id"
        /**
         * Registered in onCreate; any broadcast with this action reloads the course list.
         */
        private const val ACTION_COURSE_STATUS_CHANGE = "course_status_change"

        /**
         * The toggleFollow callback checks this before touching views once the request returns.
         */
        fun isActivityAlive(activity: BrandDetaileActivity) = activity.isAlive

        fun applyFullScreen(activity: BrandDetaileActivity, isFullScreen: Boolean) {
            activity.setFullScreen(isFullScreen)
        }

        /**
         * Fades the title bar from transparent to opaque white; at 255 or more it shows the brand
         * name and the first icon pair, below that it clears the title and uses the second pair.
         * For example, alpha 128 gives half-transparent white with an empty title.
         */
        fun updateTitleBarAlpha(activity: BrandDetaileActivity, alpha: Int) {
            activity.findViewById<View>(R.id.scroll_title_layout)
                .setBackgroundColor(Color.argb(alpha, 255, 255, 255))
            if (alpha >= 255) {
                activity.findViewById<TextView>(R.id.head_title).text = activity.brandBean?.name ?: ""
                activity.findViewById<ImageView>(R.id.head_back_image)
                    .setImageResource(2131231091)
                activity.findViewById<ImageView>(R.id.head_share_image)
                    .setImageResource(2131231088)
            } else {
                activity.findViewById<TextView>(R.id.head_title).text = ""
                activity.findViewById<ImageView>(R.id.head_back_image)
                    .setImageResource(2131231092)
                activity.findViewById<ImageView>(R.id.head_share_image)
                    .setImageResource(2131624038)
            }
        }
    }

    /**
     * Stays 0 when the extra is missing, and both requests are still sent with 0.
     */
    var courseTypeId = 0L
        private set
    /**
     * Set once in onCreate to 52/75 of the screen height.
     */
    var bannerHeight = 0
    /**
     * While null, every reader falls back to an empty name: the title stays blank, tracking is
     * skipped and share data is cleared.
     */
    var brandBean: BrandDetaileBean? = null
    private lateinit var courseAdapter: HomeDataAdapter
    var banner: Banner? = null

    var titleBarHeight = 0
        private set
    @JvmField var isFullScreen = false
    var scrollOffset = 0
    var scrollProgress = 0f

    /**
     * Ensures view_series_classlist is sent at most once per activity instance.
     */
    private var hasTrackedSeries = false
    /**
     * The single list shared with courseAdapter; its first entry, the SHOW_TITLE row added in
     * onCreate, survives every rebuild.
     */
    private val adapterData = ArrayList<HomeData>()

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshCourseList(this@BrandDetaileActivity)
        }
    }

    /**
     * Delegates to the given activity's loadCourseList, so the receiver and direct callers take
     * the same path.
     */
    fun refreshCourseList(activity: BrandDetaileActivity) {
        activity.loadCourseList()
    }

    override fun sensorTitle() = "课程类型"

    /**
     * Only a result with whichRequest 0 and a BrandDetaileCourseBean body reaches showBrandCourse;
     * any other outcome is ignored and the current list stays as it is.
     */
    fun loadCourseList() {
        val params = mapOf(EXTRA_COURSE_TYPE_ID to courseTypeId)
        ApiClient.send(
            "/api/course/course_list_by_type",
            ApiClient.Method.GET,
            BrandDetaileCourseBean::class,
            params,
            object : ApiClient.RequestCallback {
                override fun requestFinished(
                    whichRequest: Int,
                    response: Any?,
                    msg: String?
                ) {
                    if (whichRequest == 0 && response != null) {
                        val bean = response as? BrandDetaileCourseBean
                        if (bean != null) {
                            showBrandCourse(bean)
                        }
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below.
        setContentView(2131492900)
        (applicationContext as FitApplication).pushActivity(WeakReference<Activity>(this))
        courseTypeId = intent?.getLongExtra(EXTRA_COURSE_TYPE_ID, 0) ?: 0
        registerReceiver(mReceiver, IntentFilter().apply {
            addAction(ACTION_COURSE_STATUS_CHANGE)
        })
        // Integer math truncates: a 1500 px screen gives 1500*52/75 = 1040 px.
        bannerHeight = (DeviceInfo.screenHeight * 52) / 75
        (findViewById<View>(R.id.brand_banner).layoutParams as ViewGroup.LayoutParams).run {
            height = bannerHeight
            // The modified params are assigned back so the new height is applied.
            findViewById<View>(R.id.brand_banner).layoutParams = this
        }

        titleBarHeight = DeviceInfo.dpToPxWithStatusBar(this, 44)
        var statusBarid = 0
        // The variable first holds the resource id, then the pixel size; when the dimen is not
        // found the id is 0 and the padding below stays 0.
        statusBarid = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarid > 0) {
            statusBarid = resources.getDimensionPixelSize(statusBarid)
            Log.e("TAG", "---StatusBarHeight=$statusBarid")
        }
        //设置titlebar高度
        findViewById<View>(R.id.scroll_title_layout).layoutParams.run {
            height = titleBarHeight
        }
        //title向下移动statusbar高度
        (findViewById<View>(R.id.scroll_title_layout)).setPadding(0, statusBarid, 0, 0)

        courseAdapter = HomeDataAdapter(this, adapterData, "系列课程列表页").apply {
            expanded = true
        }
        val linearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false).apply {
                setOrientation(LinearLayoutManager.VERTICAL)
            }
        findViewById<RecyclerView>(R.id.course_list).run {
            layoutManager = linearLayoutManager
            this.adapter = courseAdapter
        }
        // 8dp 转像素
        val viewMarginPx = FitApplication.appContext.resources.displayMetrics.density * 8

        // Adding 0.5 before toInt rounds to the nearest pixel: density 1.33 gives 10.64 + 0.5 =
        // 11.14, so 11 instead of 10.
        val leftMarginPx = viewMarginPx + 0.5f

        findViewById<RecyclerView>(R.id.course_list).addItemDecoration(
            SpaceItemDecoration(
                leftMarginPx.toInt()
            )
        )
        courseAdapter.headClickListener = this
        // Each view gets its own BrandDetailClickListener with a distinct code from 0 to 4, paired
        // with this activity.
        findViewById<View>(R.id.head_back_image).setOnClickListener(BrandDetailClickListener(0, this))
        findViewById<View>(R.id.head_share_image).setOnClickListener(BrandDetailClickListener(1, this))
        findViewById<View>(R.id.brand_presention_expand).setOnClickListener(BrandDetailClickListener(2, this))
        findViewById<View>(R.id.brand_attention).setOnClickListener(BrandDetailClickListener(3, this))
        findViewById<NestedScrollViewLayout>(R.id.brand_header).setOnScrollChangeListener(
            BrandScrollListener(this)
        )
        findViewById<NestedScrollViewLayout>(R.id.brand_header)
            .setOnClickListener(BrandDetailClickListener(4, this))
        val layoutParams = findViewById<FrameLayout>(R.id.header).layoutParams as CoordinatorLayout.LayoutParams
        // The cast throws if the header's CoordinatorLayout params carry no HeaderViewBehavior.
        val behavior = layoutParams.behavior as HeaderViewBehavior

        behavior.setScrollStateListener(BrandHeaderListener(this))
        // Added before any request so the title row is always first and is kept by
        // showBrandCourse.
        adapterData.add(HomeData(HomeItemType.SHOW_TITLE, null))

        // The detail result is handled by BrandDetailCallback, not in this class.
        ApiClient.send(
            "/api/course/course_type_detail/${courseTypeId}",
            ApiClient.Method.GET,
            BrandDetaileBean::class,
            null,
            BrandDetailCallback(this)
        )
        // 加载课程列表
        loadCourseList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registerReceiver in onCreate.
        unregisterReceiver(mReceiver)
    }

    override fun isImageDeep() = true

    override fun onBackPressed() {
        if (banner != null) {
            // The banner video is paused before leaving the page.
            banner?.pauseVideo()
        }
        super.onBackPressed()
        (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
    }

    override fun showTitleBar() = false;

    /**
     * When the main layout is hidden and the landscape container holds a view, Back goes to that
     * view and its result is returned; otherwise the banner is paused, the stack entry is popped
     * and default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<View>(R.id.brand_detaile_layout).visibility == View.GONE && findViewById<RelativeLayout>(
                    R.id.land_video_play
                ).childCount > 0
            ) {
                findViewById<RelativeLayout>(R.id.land_video_play).getChildAt(0)
                    .onKeyDown(keyCode, event)
            } else {
                if (banner != null) {
                    banner?.pauseVideo()
                }
                (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
                super.onKeyDown(keyCode, event)
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Rebuilds the list from scratch on each response. For example, with coaches and three
     * courses, the single title row grows to 7 items: title, coach header, coach list, course
     * header and three course rows. With no courses, a type 2 placeholder follows the course
     * header.
     */
    fun showBrandCourse(brandCourse: BrandDetaileCourseBean) {
        //移除除了课程标题以外的其它条目
        adapterData.removeAll { homeData -> homeData.type != HomeItemType.SHOW_TITLE }

        //明星教练
        val coachList = brandCourse.coachList
        if (!coachList.isNullOrEmpty()) {
            adapterData.add(HomeData(3, "明星教练"))
            adapterData.add(HomeData(4, coachList))
        }
        //系列课
        adapterData.add(HomeData(3, "近期课程列表"))
        if (!brandCourse.courseList.isNullOrEmpty()) {
            brandCourse.courseList.forEach {
                adapterData.add(HomeData(1, it))
            }
        } else {
            adapterData.add(HomeData(2, null))
        }
        // The same list instance is handed back to the adapter after the in-place edits.
        courseAdapter.setData(adapterData)
    }

    /**
     * toLong throws NumberFormatException for a non-numeric id; the activity stack is trimmed
     * before the coach page starts.
     */
    override fun onCoachClick(coachId: String) {
        val id = coachId.toLong()
        (applicationContext as FitApplication).trimActivityStack()
        val intent = CoachDetaileActivity.createIntent(this, id)
        startActivity(intent)
    }

    fun trackSeriesView() {
        val seriesName = brandBean?.name.orEmpty()
        // No event is sent until the brand name is known; after the first send the flag blocks any
        // repeat.
        if (seriesName.isEmpty() || hasTrackedSeries) return
        hasTrackedSeries = true
        try {
            val sensorProperties = mapOf("series_name" to seriesName)
            val property = JSONObject()
            sensorProperties.forEach { property.put(it.key, it.value ?: "") }
            SensorsDataAPI.sharedInstance().track("view_series_classlist", property)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Stores share-click data in TagRepository.courseDate and reports the click; with no brand
     * name the stored data is set to null so an earlier value is not reused.
     */
    fun prepareShareData() {
        val brandTitle = brandBean?.name.orEmpty()
        if (brandTitle.isNotEmpty()) {
            TagRepository.courseDate = ClickShareCourseDate(
                brandTitle,
                "二级页面分享",
                "图片",
                "",
                false,
                "",
                "品牌",
                null,
                "",
                null,
                0,
                "",
                "二级页面分享",
                "品牌"
            )
            ShareManager.trackClickShareButton(TagRepository.courseDate)
        } else {
            TagRepository.courseDate = null
        }
    }

    /**
     * Sends action 1 to follow or 0 to unfollow, with courseTypeId and a fixed entry label.
     */
    fun toggleFollow(expectedFollowState: Boolean) {
        val followParams = mapOf<String, Any>(
            EXTRA_COURSE_TYPE_ID to courseTypeId,
            "action" to if (expectedFollowState) 1 else 0,
            "entry" to "二级页面"
            )
        ApiClient.send(
            "/api/user/follow-course-type", ApiClient.Method.POST, EmptyModel::class, followParams,
            object : ApiClient.RequestCallback {
                override fun requestFinished(
                    whichRequest: Int,
                    response: Any?,
                    msg: String?
                ) {
                    // On success the attention button's background, text colour and label switch
                    // to the requested state and a toast confirms it. Any other outcome, including
                    // an activity that is no longer alive, shows the server message or a fallback
                    // failure toast.
                    if (isActivityAlive(this@BrandDetaileActivity) && whichRequest == 0) {
                        if (expectedFollowState) {
                            findViewById<TextView>(R.id.brand_attention).run {
                                background = getDrawable(2131230902)
                                setTextColor(this@BrandDetaileActivity.resources.getColor(2131099751))
                                text = getString(2131755080)
                            }
                            ToastHelper.showToast(getString(R.string.attention_brand_note), true)
                        } else {
                            findViewById<TextView>(R.id.brand_attention).run {
                                background = getDrawable(2131230904)
                                setTextColor(this@BrandDetaileActivity.resources.getColor(2131100024))
                                text = getString(2131755077)
                            }
                            ToastHelper.showToast(getString(R.string.cancle_attention_brand_note), true)
                        }
                    } else {
                        ToastHelper.showToast(msg ?: if (expectedFollowState) "关注失败" else "取消关注失败", true)
                    }
                }
            }
        )
    }
}
