/*
 * Hosts the app's main screen: a ViewPager of three fragments (home, plan, me) driven by a
 * TabView, plus a queue of startup popups. dialogStates holds one slot per popup. setDialogStatus
 * fills each slot as its network reply arrives. Once no slot is still undetermined (-1),
 * showNextDialog shows the first pending slot (1) and marks it shown (2), and each popup's close
 * or failure path calls showNextDialog again to move on. onCreate and the "login" broadcast start
 * filling the slots through setupTabs, while handleJumpIntent and onNewIntent send incoming
 * intents either to a tab index or to another screen.
 */
package com.beldanex.league.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.util.ArrayMap
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.ad.AdManager
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.course.SubscribeCourseSuccessfulActivity
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.main.dialog.DialogChristmas
import com.beldanex.league.main.frament.HomeFragment
import com.beldanex.league.main.frament.NewHomeFragment
import com.beldanex.league.me.fragment.MeFragment
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.model.AppUpdateBean
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.model.HomeActionModel
import com.beldanex.league.model.PrivacyPoliceModel
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.plan.fragment.NewPlanFragment
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.TabView
import com.beldanex.league.web.WebActivity
import app.common2.AppConfig
import app.league.listeners.MainActivityFallbackCallback as AppVersionCallback
import app.league.listeners.CustomPopCallback as ChristmasPopupCallback
import app.league.listeners.AlphaPageTransformer as MainPageTransformer
import app.league.listeners.AgreementResultLambda as PrivacyDialogCallback
import app.league.listeners.TabSelectListener as TabItemClickListener
import app.league.listeners.UpdateDialogClickListener as UpdateDialogListener
import app.net.ApiClient
import app.net.ApiClient.HttpMethod
import app.consent.PrivacyPolicyDialog as PermissionManager
import app.device.DeviceReporter
import app.device.ShareStatusManager
import app.util.DeviceInfo
import com.beldanex.league.utils.LangUtils as DateUtils
import app.util.CourseNavigator as PageRouter
import app.util.KvStore as Preferences
import app.util.ToastHelper
import java.lang.ref.WeakReference
import java.util.Date
import org.json.JSONObject

class MainActivity : BaseActivity() {

    /**
     * Created in onCreate and unregistered in onDestroy. It listens only for the "login" action
     * and reruns the tab and popup setup for the signed-in user.
     */
    lateinit var receiver: BroadcastReceiver

    /**
     * Returns fragments from the given list by position. The page count comes from iconResIds,
     * which has three entries, so _fragments must hold at least three items or getItem fails on
     * the missing index.
     */
    class MainPagerAdapter(val _fragments: ArrayList<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm), TabView.IconTabProvider {
        override val titleResIds = intArrayOf(2131624028, 2131624119, 2131624077)
        override val iconResIds = intArrayOf(2131624025, 2131624118, 2131624075)
        override fun getCount() = iconResIds.size

        override fun getItem(position: Int): Fragment {
            return _fragments[position]
        }
    }

    /**
     * State here belongs to the class, so it outlives a single activity instance and is shared by
     * every MainActivity.
     */
    companion object {
        /**
         * Set in onNewIntent from the home fragment's inner pager position, falling back to 0 when
         * any link in that chain is null.
         */
        var currentPageIndex = 0

        val fragmentCache = ArrayMap<Int, Fragment>()

        var spannable: SpannableString? = null
        /**
         * Computed once, when the companion is first initialized, as a year-month-day string. It
         * then keeps that day's value for the life of the process rather than tracking the current
         * date.
         */
        var todayDate: String? = DateUtils.dateToString(Date(), "yyyy-MM-dd")
        /**
         * Falls back to an empty string only if the formatter returned null.
         */
        var dayKey: String = todayDate ?: ""

        fun refreshTabIcon(position: Int) {

        }

        var bannerPosition = 0

        /**
         * Builds the intent without launching it. scroll_to_course is either "true" or empty
         * because onNewIntent only tests its length, so any non-empty value triggers the scroll.
         */
        fun start(context: Context, index: Int, scrollToCourse: Boolean): Intent {
            return Intent(context, MainActivity::class.java).putExtra("index", index).putExtra("scroll_to_course", if (scrollToCourse) "true" else "")
        }
    }

    /**
     * Both indexes are updated in onTabSelected: currentIndex takes the newly selected tab, and
     * lastIndex reads viewPager.currentItem at that moment.
     */
    var currentIndex = 0
    var lastIndex = 0
    var tabView: TabView? = null
    lateinit var viewPager: ViewPager
    var homeFragment: NewHomeFragment? = null
    /**
     * Set in onPause and cleared by the first onResume after it. While it is true, showNextDialog
     * returns without showing anything.
     */
    var paused = false
    //status: -1 未确定, 0 无需展示, 1 待展示, 2 已展示
    val dialogStates = arrayOf<MutableMap<String, Any>>(mutableMapOf("status" to -1),  //隐私政策
            mutableMapOf("status" to -1), //大版本升级
            mutableMapOf("status" to -1), //自定义弹窗
            mutableMapOf("status" to -1), //活动弹窗
            mutableMapOf("status" to -1) //新用户领取VIP
    )

    fun hideEmptyView() {
        dismissEmpty()
    }

    /**
     * Shows the empty overlay only for a signed-in user. For a signed-out user the screen is left
     * as it is.
     */
    fun showEmptyIfLoggedIn() {
        if (SessionManager.manager.isLoggedIn) showEmpty(true)
    }

    /**
     * Returns every popup slot to undetermined and drops its payload. setDialogStatus will
     * therefore not run the queue again until all five slots are reported anew. It also switches
     * back to the first tab.
     */
    fun resetDialogStates() {
        for (state in dialogStates) {
            state["status"] = -1
            state.remove("value")
        }
        setCurrentTab(0)
    }

    //新用户领取VIP
    fun showFreeVipPopup() {
        // Choice 1 claims the gift on the server, and any other choice just moves the popup queue
        // on. After a successful claim, the success popup refetches the user when tapped and does
        // not call showNextDialog itself.
        OverlayView.showReceiveVip(this, object : OverlayView.OnPopClickListener {
            override fun onPopClick(which: Int, view: View) {
                when (which) {
                    1 -> {
                        ApiClient.request<EmptyModel>(HttpMethod.POST, "/api/order/experience_gift", null,
                                object : ApiClient.RequestCallback {
                                    override fun requestFinished(code: Int, data: Any?, msg: String?) {
                                        if (code == 0 && data != null) {
                                            OverlayView.showReceiveSuccessVip(this@MainActivity, object : OverlayView.OnPopClickListener {
                                                override fun onPopClick(which: Int, view: View) {
                                                    SessionManager.manager.fetchUser(false, false)
                                                }
                                            }, "首页", "领取VIP成功弹窗")
                                        } else {
                                            // On a failed claim the queue moves on first. The
                                            // claim popup is then found by its tag on the clicked
                                            // view's root and dismissed.
                                            showNextDialog()
                                            (view.rootView.findViewWithTag<View>("领取VIP弹窗") as? OverlayView)?.dismissDialog()
                                        }
                                    }
                                })
                    }
                    else -> {
                        showNextDialog()
                    }
                }
            }
        }
                , "首页", "领取VIP弹窗")
    }

    /**
     * Order matters here. The pager and its adapter are set up before tabView.setViewPager, and
     * popup slots are filled only after the login prompt reports a session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(2131492912)

        // Resets the last share-page view time both in storage and in the in-memory status manager
        // each time the main screen is created.
        Preferences.put("cash_invite_last_view_share_page_time", 0L)
        ShareStatusManager.lastDotTime = 0L

        viewPager = findViewById<View>(R.id.view_pger) as ViewPager
        viewPager.requestDisallowInterceptTouchEvent(true)
        tabView = null
        tabView = findViewById<View>(R.id.tab_view) as TabView

        homeFragment = NewHomeFragment()

        val fitness = NewPlanFragment()
        val me = MeFragment()
        // Cleared first so the list holds exactly home, plan and me at positions 0, 1 and 2,
        // matching the adapter's three tabs.
        fragments.clear()
        fragments.add(homeFragment!!)
        fragments.add(fitness)
        fragments.add(me)
        SensorsDataAPI.sharedInstance().trackViewScreen(homeFragment)
        // A limit of 3 with three pages keeps every page's fragment alive, so getFragmentAt can
        // still find tabs that are off screen once they are added.
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = MainPagerAdapter(fragments, supportFragmentManager)
        viewPager.setPageTransformer(false, MainPageTransformer())
        // Clears any previous listener before the new one is set.
        tabView?.setOnPageChangeListener(null)
        tabView?.setOnPageChangeListener(object : TabView.PageChangeListener {
            override fun onTabSelected(position: Int) {
                // Tabs 0 and 2 show the empty overlay for signed-in users, and tab 1 always hides
                // it. The home fragment is then refreshed whichever tab was chosen.
                when (position) {
                    0 -> {
                        showEmptyIfLoggedIn()
                    }
                    1 -> {
                        hideEmptyView()
                    }
                    2 -> {
                        showEmptyIfLoggedIn()
                    }
                }
                refreshHomeFragment()
                currentIndex = position
                lastIndex = viewPager.currentItem
            }

            override fun onTabUnSelected(position: Int) {
            }
        })
        tabView?.setViewPager(viewPager)
        tabView?.setOnItemClickListener(null)
        tabView?.setOnItemClickListener(TabItemClickListener(this))
        viewPager.setCurrentItem(0, false)

        // When promptLogin returns true, the device token is bound and popups are queued right
        // away, with slot 4 (free VIP) marked as not needed on this path. Otherwise a later
        // "login" broadcast runs the same setup.
        if (SessionManager.manager.promptLogin(this)) {
            DeviceReporter.bindDeviceToken()
            setupTabs()
            // Written after setupTabs has already read this flag, so it only affects later runs of
            // setupTabs.
            Preferences.put("is_first_install", true)
            setDialogStatus(4, null)
            AdManager.showAd(this)

        }
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts are ignored while the user is signed out.
                if (!SessionManager.manager.isLoggedIn) {
                    return;
                }
                when (intent?.action) {
                    "login" -> {
                        if (SessionManager.manager.isLoggedIn) {
                            setCurrentTab(0)
                            setupTabs()
                            val user = SessionManager.manager.currentUser
                            // A new user gets the free VIP popup queued (slot 4 with payload
                            // true). Every other user has that slot marked as not needed.
                            if (user != null && user.isNew) {
                                setDialogStatus(4, true)
                            } else {
                                setDialogStatus(4)
                            }
                        }
                    }
                }
            }
        }
        registerReceiver(receiver, IntentFilter("login"))


        // Held weakly so the reporter does not keep this activity alive. onBackPressed clears it.
        DeviceReporter.currentActivity = WeakReference(this)

        Log.w("fit", "mainactivity create $this ${application}")
        // Stored live viewing records are a JSON array, and an empty or missing string skips the
        // upload entirely.
        val data = Preferences.getString("record_live_view_time", true, "")
        if (data?.isNotEmpty() == true) {
            val coursesHistory = JSON.parseArray(data, ShareTimeRecordModel::class.java)
            // 只上报第一条未提交的记录
            for (lve in coursesHistory) {
                // A record qualifies only with a positive duration, both an entry and an exit
                // date, and an isCommit that is explicitly false. A null isCommit is skipped just
                // like a committed record.
                if (lve.duration > 0 && lve.date != null && lve.exitDate != null && lve.isCommit != null && lve.isCommit != true) {
                    val requestParams = HashMap<String, Any>()
                    requestParams["room_number"] = lve.id
                    requestParams["time_entry"] = DateUtils.dateToString(lve.date!!)
                            ?: ""
                    requestParams["time_exit"] = DateUtils.dateToString(lve.exitDate!!)
                            ?: ""
                    // Missing c_time or end_time default to the current time. Any null from the
                    // formatter becomes an empty string.
                    requestParams["c_time"] = DateUtils.dateToString(lve.cTime ?: Date())
                            ?: ""
                    requestParams["end_time"] = DateUtils.dateToString(lve.endTime ?: Date())
                            ?: ""
                    requestParams["entry"] = lve.entry ?: ""

                    ApiClient.request<EmptyModel>(HttpMethod.POST, "/api/course/course_user_duration", requestParams,
                            object : ApiClient.RequestCallback {
                                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                                    // On success the whole list, with this record now marked
                                    // committed, is written back, so the next creation moves on to
                                    // the next record. On failure nothing is saved and the same
                                    // record is sent again next time.
                                    if (code == 0) {
                                        lve.isCommit = true
                                        val res = JSON.toJSONString(coursesHistory)
                                        Preferences.put("record_live_view_time", res, true)
                                    }
                                }
                            })
                    // Stops after the first qualifying record, whether or not its upload later
                    // succeeds.
                    break
                }
            }
        }

        //handle jump
        handleJumpIntent(intent);

        // The tip on tab 1 is shown whenever the tab_free_icon_showed flag reads false.
        if (!Preferences.getBoolean("tab_free_icon_showed")) {
            showTabTip(true, 1)
        }
        Log.e("fit", "Share=" + AppConfig.courseTypeShareUrl);
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(receiver)
        // the home pages belong to this activity's fragment manager; a new main screen builds its own
        fragmentCache.clear()
        Log.w("fit", "mainactivity onDestroy $this")
    }

    /**
     * Returns true when the action extra sent the user to another screen, and false when the
     * caller should switch tabs instead. Numeric actions 0-2 and 99 are written back as an index
     * extra for onNewIntent to read. Other listed numbers open a screen, a value starting with
     * http opens the web page, and anything else is only logged.
     */
    fun handleJumpIntent(intent: Intent): Boolean {
        var jump = false
        if (intent.hasExtra("action")) {
            jump = true
            var jumpValue: String = intent.getStringExtra("action")
            val value = jumpValue.toIntOrNull()
            if (value != null) {
                when (value) {
                    0, 1, 2 -> {
                        intent.putExtra("index", value)
                        jump = false
                    }
                    3 -> {//外部跳转到购买页
                        PageRouter.openPurchasePage(this, "外部网页打开app进入购买页")
                    }
                    4 -> {//跳转兑换码页
                        val checkIntent = Intent(this@MainActivity, CheckRedemptionCodeActivity::class.java)
                        startActivity(checkIntent)
                    }
                    5 -> {//跳转任务中心
                        val checkIntent = Intent(this@MainActivity, MissionCenterActivity::class.java)
                        startActivity(checkIntent)
                    }
                    6, 7 -> {//跳转品牌
                        //7-课程
                        val payload: String = intent.getStringExtra("payload");
                        val key = payload.toLong()
                        if (value == 6) {
                            when (key) {
                                // Course types 6, 7 and 10 open the course type list. Any other id
                                // first trims the activity stack and then opens the brand detail
                                // page.
                                6L, 7L, 10L -> {
                                    val checkIntent = Intent(this@MainActivity, CourseTypeActivity::class.java)
                                    checkIntent.putExtra("course_type_id", key)
                                    startActivity(checkIntent)
                                }
                                else -> {
                                    (applicationContext as FitApplication).trimActivityStack();
                                    val checkIntent = Intent(this@MainActivity, BrandDetaileActivity::class.java)
                                    checkIntent.putExtra("course_type_id", key)
                                    startActivity(checkIntent)
                                }
                            }
                        } else {
                            // For action 7 the payload is treated as a course id.
                            PageRouter.openCourse(this, key, "外部网页")
                        }
                    }
                    11 -> {//跳转到教练详情页面
                        val payload: String = intent.getStringExtra("payload");
                        val key = payload.toLong()
                        (applicationContext as FitApplication).trimActivityStack();
                        val checkIntent = CoachDetaileActivity.createIntent(this, key)
                        startActivity(checkIntent)
                    }
                    99 -> {
                        intent.putExtra("index", 3)
                        jump = false
                    }
                }
            } else if (jumpValue.startsWith("http")) {
                if (!jumpValue.contains("token=") && AppConfig.isOwnHost(Uri.parse(jumpValue).host)) {
                    jumpValue += if (jumpValue.contains("?")) "&token=${SessionManager.manager.token}" else "?token=${SessionManager.manager.token}"
                }
                val checkIntent = Intent(this@MainActivity, WebActivity::class.java)
                checkIntent.putExtra("url", jumpValue)
                startActivity(checkIntent)
            } else {
                Log.w("fit", "Unknow jump value ${jumpValue}")
            }
        } else {
            // With no action, a missing index defaults to 0, so onNewIntent switches to the first
            // tab.
            if (!intent.hasExtra("index")) {
                intent.putExtra("index", 0)
            }
        }
        return jump
    }

    /**
     * Tabs switch only when the intent did not jump elsewhere and carries a non-negative index.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val jump = handleJumpIntent(intent);
            if (!jump) {
                val index = intent.getIntExtra("index", -1)
                if (index >= 0) {
                    setCurrentTab(index)
                }
            }

            //滚动到课程
            val scrollTo = intent.getStringExtra("scroll_to_course") ?: ""
            if (scrollTo.length > 0) {
                // Runs after 300 ms, and scrolls only if the fragment at tab 0 is added and is a
                // HomeFragment.
                ToastHelper.postDelayed(Runnable {
                    val fragment = getFragmentAt(0) as? HomeFragment
                    fragment?.scrollToCurrentSection()
                }, 300)
            }
            SubscribeCourseSuccessfulActivity.close()

            //showMsgDot
            if (intent.getIntExtra("new_course", 0) == 1){
                // A new_course value of 1 puts a badge on tab 2.
                showTabBadge(true, 2)
            }
        }

        // Both broadcasts here are limited to this app's package through setPackage.
        ToastHelper.postDelayed(Runnable {
            FitApplication.getApplication().sendBroadcast(Intent("all_date_change").setPackage(FitApplication.getApplication().packageName))
        }, 0)

        currentPageIndex = homeFragment?.pagerHolder?.viewPager?.currentItem ?: 0
        FitApplication.getApplication().sendBroadcast(Intent("refresh_home_recyclerview").setPackage(FitApplication.getApplication().packageName))
    }

    override fun onPause() {
        super.onPause()

        paused = true
    }

    /**
     * Returns the fragment at index only if it is currently added. It returns null otherwise, or
     * when the pager's adapter is not a MainPagerAdapter. An index outside 0-2 fails in the list
     * lookup.
     */
    fun getFragmentAt(index: Int): Fragment? {
        val adapter = viewPager.adapter as? MainPagerAdapter
        adapter?.getItem(index)?.let {
            if (adapter.getItem(index).isAdded) {
                return adapter.getItem(index)
            }
        }
        return null
    }

    override fun sensorTitle(): String {
        return "主页面"
    }

    /**
     * Called from the empty view. It reloads the home and me data and broadcasts
     * course_status_change to this app's package.
     */
    override fun reloadFromEmpty() {
        val fragment = getFragmentAt(0) as? HomeFragment
        fragment?.requestData()
        (getFragmentAt(2) as? MeFragment)?.reload()
        FitApplication.getApplication().sendBroadcast(Intent("course_status_change").setPackage(FitApplication.getApplication().packageName))
    }

    //显示红点
    fun showTabBadge(show: Boolean, index: Int) {
        tabView?.showBadge(show, index);
    }

    fun setTabDot(show: Boolean, fragmentIndex: Int) {
        tabView?.setDot(show, fragmentIndex)
    }

    /**
     * Goes through the tab view when one exists, so its selection and page listener stay in step.
     * Otherwise it moves the pager directly.
     */
    fun setCurrentTab(index: Int) {
        if (tabView != null) {
            tabView!!.setCurrentPage(index)
        } else {
            viewPager.setCurrentItem(index, false)
        }
    }

    /**
     * Filled in onCreate and passed to the adapter as its backing list, so the adapter and this
     * activity share the same list instance.
     */
    val fragments = ArrayList<Fragment>(3)
    override fun showTitleBar(): Boolean {
        return false
    }

    override fun isImageDeep(): Boolean {
        return true
    }

    /**
     * Acts only on resultCode 1 with data and is_show_review set. After 1000 ms, if the activity
     * is still alive, it shows the coach review dialog, tracks the screen view and logs exposure.
     * Request code 2 sets a different event source from any other request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null && resultCode == 1) {
            data.getBooleanExtra("finish", false)
            val id = data.getLongExtra("id", 0)
            val coachId = data.getLongExtra("coach_id", 0)
            val isShowReview = data.getBooleanExtra("is_show_review", false)
            val courseData = data.extras?.getSerializable("eventCourseData") as? DialogRattingCoachEventData
            if (isShowReview) {
                ToastHelper.postDelayed(Runnable {
                    // The delayed task can run after the activity is gone, so it stops here when
                    // the activity is not alive.
                    if (!isAlive) {
                        return@Runnable
                    }
                    courseData?.let {
                        if (requestCode == 2) {
                            it.source = "首页 不想等"
                        } else {
                            it.source = "首页页面"
                        }
                    }
                    val diaLog = DialogLiveFell.newInstance(coachId = coachId, courseId = id, data = courseData)
                    diaLog.show(this.supportFragmentManager, "review_coach")
                    // JSONObject.put can throw JSONException, so the tracking call is wrapped in a
                    // try block.
                    try {
                        var sensorEvent = JSONObject()
                        sensorEvent.put("\$title", "评论弹窗页").put("\$screen_name", "com.beldanex.league.plan.fragment.dialog.DialogRattingCoach")
                        SensorsDataAPI.sharedInstance().trackViewScreen(null, sensorEvent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    courseData?.let {
                        OverlayView.logPopupExposure(it.source, "评价课程")
                    }
                }, 1000)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Drops the reporter's reference to this activity after the back press.
        DeviceReporter.currentActivity?.clear()
    }

    /**
     * Clears the activity stack on every resume, but only a resume that follows a pause moves the
     * popup queue on. The first resume after creation returns early because paused starts out
     * false.
     */
    override fun onResume() {
        super.onResume()

        (applicationContext as FitApplication).clearActivityStack()
        if (paused) {
            paused = false;
        } else {
            return;
        }

        showNextDialog()
    }

    /**
     * Walks the slots in index order and handles only the first one with status 1, marking it 2
     * before showing it so a re-entrant call skips it. Slots 1 and 3 fall through to the next slot
     * when their payload does not qualify. When no slot is pending, the permission dialogs are
     * requested, and this repeats on every later call once the queue is empty.
     */
    fun showNextDialog() {
        if (paused) {
            return;
        }
        Log.w("fit", "caculateNextDialog ${JSON.toJSONString(dialogStates)}")
        var hadNext = false;
        for ((index, value) in dialogStates.withIndex()) {
            // A missing or non-Int status counts as -1.
            if ((value["status"] as? Int ?: -1) == 1) {
                if (!paused) {
                    Log.w("fit", "showNextDialog xxxxx $index");
                    val next = dialogStates[index]["value"]
                    dialogStates[index]["status"] = 2
                    Log.d("ADSFAF", index.toString())
                    when (index) {
                        0 -> {
                            PermissionManager.showPrivacyDialog(this, PrivacyDialogCallback(this))
                        }
                        1 -> {//升级
                            (next as? AppUpdateBean)?.let {
                                // Example: a version_code of 120 against a DeviceInfo.osVersion of
                                // 110 shows the update popup, while an equal or lower code skips
                                // to the next slot.
                                if (it.version_code > DeviceInfo.osVersion) {
                                    OverlayView.showAppUpdate(this, it, UpdateDialogListener(this), "首页", "升级新版")
                                } else {
                                    showNextDialog()
                                }
                            }
                        }
                        2 -> {
                            // Slot 2's stored value is not used. The popup content is fetched at
                            // this point, and showHomeCustomDialog carries the queue on.
                            ApiClient.request<HomeActionModel>(HttpMethod.GET, "/api/version/get_popup", null,
                                    object : ApiClient.RequestCallback {
                                        override fun requestFinished(code: Int, model: Any?, msg: String?) {
                                            showHomeCustomDialog(model)
                                        }
                                    })
                        }
                        3 -> {//活动弹窗圣诞节

                            (next as? CustomPopModel)?.let {
                                // The popup is skipped when the stored christmas_activity string
                                // equals this popup's image URL.
                                var date = Preferences.getString("christmas_activity")
                                if (date != null && date == it.imageUrl) {
                                    showNextDialog();
                                } else {
                                    Log.d("SDDDDDD", "TTTTTT")
                                    val action = DialogChristmas.newInstance(it, christmasListener)
                                    // Added through a plain fragment transaction under the tag
                                    // "christmas". christmasListener moves the queue on when the
                                    // dialog is confirmed.
                                    val len = supportFragmentManager.beginTransaction()
                                    len.add(action, "christmas")
                                    len.commit()

                                    OverlayView.logPopupExposure("首页", "app活动弹窗")
                                }
                            } ?: let {
                                showNextDialog();
                            }
                        }
                        4 -> {//新用户领取VIP
                            showFreeVipPopup()
                        }
                    }
                }
                // Any pending slot ends the scan, even when paused blocked it, so at most one
                // popup starts per call.
                hadNext = true;
                break
            }
        }
        if (!hadNext) {
            //都处理完了
            Log.w("fit", "caculateNextDialog hadNext = false ")
            //检查是够需要请求权限
            PermissionManager.showPermissionDialogs(this)
        }
    }

    val christmasListener = object : DialogChristmas.Companion.ConfirmListener {
        override fun onConfirm() {
            showNextDialog()
        }
    }

    /**
     * A non-null value queues the slot (status 1) with that payload, and null marks it as not
     * needed (0). The queue starts only once no slot is still -1. Example: after onCreate marks
     * slot 4 as 0 and setupTabs sets slot 2 to 1, nothing is shown until slots 0, 1 and 3 are also
     * set.
     */
    fun setDialogStatus(index: Int, value: Any? = null) {
        if (value != null) {
            dialogStates[index]["value"] = value
            dialogStates[index]["status"] = 1
        } else {
            dialogStates[index]["status"] = 0
        }
        var finished = true
        for (value in dialogStates) {
            if ((value["status"] as? Int ?: -1) < 0) {
                finished = false
                break
            }
        }
        // Every call after all slots are set runs showNextDialog again, which may show the next
        // pending slot.
        if (finished) {
            showNextDialog()
        }
        Log.w("fit", "caculateFinished ${JSON.toJSONString(dialogStates)}")
    }

    /**
     * New users are sent to the personal information screen first. Slot 2 is then queued with true
     * as its payload, slot 0 depends on the privacy check, and the version and activity popups are
     * requested at the end.
     */
    fun setupTabs() {
        if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser!!.isNew) {
            startActivity(Intent(this, CompletePersonalInformationActivity::class.java))
        }
        setDialogStatus(2, true)

        // The local agreement dialog runs when the show_user_argeement_dialog flag is true and
        // either is_first_install is false or the last agreement commit failed, a flag that
        // defaults to true. In this branch slot 0 is marked not needed and the dialog is requested
        // directly rather than through the queue.
        if ((!Preferences.getBoolean("is_first_install") && Preferences.getBoolean("show_user_argeement_dialog"))
                || (Preferences.getBoolean("show_user_argeement_dialog_commit_fail", default = true) && Preferences.getBoolean("show_user_argeement_dialog"))) {
            Preferences.put("is_first_install", true)
            setDialogStatus(0, null)
            PermissionManager.requestPrivacyPolicy { value ->
                if (value) {
                    Preferences.put("show_user_argeement_dialog_commit_fail", false)
                } else {
                    Preferences.put("show_user_argeement_dialog_commit_fail", true)
                }
            }
        } else {
            ApiClient.request<PrivacyPoliceModel>(HttpMethod.GET, "/api/user/privacy-police", null, object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, model: Any?, msg: String?) {
                    // The flag is set whenever the reply is not an agreeing model. The slot,
                    // however, is queued only for a non-null reply, because setDialogStatus treats
                    // null as not needed.
                    if (model !is PrivacyPoliceModel || model.agree == 0) {
                        Preferences.put("show_user_argeement_dialog", true)
                        setDialogStatus(0, model)
                    } else {
                        Preferences.put("show_user_argeement_dialog", false)
                        setDialogStatus(0, null)
                    }
                }
            })
        }


        fetchAppVersion()

        //活动弹窗
        ApiClient.request<CustomPopModel>(HttpMethod.GET, "/api/version/new_get_popup", mapOf("pop_type" to "charistmas"), ChristmasPopupCallback(this))
    }

    fun showTabTip(show: Boolean, index: Int) {
        tabView?.showTip(show, index)
    }

    /**
     * Shows the server popup only when onLine is 1, and otherwise moves the queue on.
     */
    fun showHomeCustomDialog(next: Any?) {
        (next as? HomeActionModel)?.let {
            if (it.onLine == 1) {
                OverlayView.showHomeAction(this, it,
                        object : OverlayView.OnPopClickListener {
                            override fun onPopClick(which: Int, view: View) {
                                // Any click moves the queue on and refreshes share status before
                                // the specific button is handled.
                                showNextDialog()
                                ShareStatusManager.refreshAll()

                                when (which) {
                                    0 -> {
                                        var key = "home_custom_dialog_button"
                                        Log.e("fit", "Log envent  key = " + key)
                                        MobclickAgent.onEvent(FitApplication.getApplication(), key)

                                        // Without a skipUrl, button 0 shows a toast and scrolls
                                        // the home fragment. With one, it opens that URL in
                                        // WebActivity. A value of -1 only logs the close event.
                                        if (it.skipUrl.isNullOrEmpty()) {
                                            ToastHelper.show(this@MainActivity.resources.getString(R.string.share_course_type), true);
                                            (getFragmentAt(0) as? HomeFragment)?.scrollToCurrentSection()
                                        } else {
                                            val checkIntent = Intent(this@MainActivity, WebActivity::class.java)
                                            checkIntent.putExtra("url", it.skipUrl!!)
                                            startActivity(checkIntent)
                                        }
                                    }
                                    -1 -> {
                                        var key = "home_custom_dialog_close"
                                        Log.e("fit", "Log envent  key = " + key)
                                        MobclickAgent.onEvent(FitApplication.getApplication(), key)
                                    }
                                }
                            }
                        }
                        , "首页", "自定义弹窗")
            } else {
                //如果不需要展示，则直接走流程
                showNextDialog()
            }
        }
    }


    /**
     * Sends type 2 as a parameter and passes the reply to the version callback built on this
     * activity.
     */
    fun fetchAppVersion() {
        ApiClient.request<AppUpdateBean>(HttpMethod.GET, "/api/version/get_version", mapOf("type" to 2), AppVersionCallback(this))
    }

    /**
     * Acts only when tab 0 is added and is a NewHomeFragment, and refreshHomeCourses below follows
     * the same rule.
     */
    fun refreshHomeFragment() {
        (getFragmentAt(0) as? NewHomeFragment)?.refreshCurrentTab()
    }

    fun refreshHomeCourses() {
        (getFragmentAt(0) as? NewHomeFragment)?.refreshSubFragments()
    }
}
