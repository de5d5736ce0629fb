/*
 * Shows the signed-in user's profile page: the header with name, avatar and membership state, the
 * account counters, and a menu of server-supplied rows followed by six fixed rows. The view is
 * filled from the session's current user, then corrected once the account-info request returns the
 * remaining member days and counts. Broadcasts for user updates, course-status changes and login
 * re-run those loads. ShareStatusManager callbacks, set while the view exists and reset to no-ops
 * when it is destroyed, keep the row badges and the main tab dot in step with its flags.
 */
package com.beldanex.league.me.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.ArrayMap
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Constraints
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import app.common2.AppConfig
import app.device.ShareStatusManager
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiClient.HttpMethod
import app.me.weixin.MeWeixinCallback
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.KvStore
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.BaseFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.activity.AccountSettingActivity
import com.beldanex.league.me.activity.FeedBackActivity
import com.beldanex.league.me.activity.GroupOrderActivity
import com.beldanex.league.me.activity.MeAttentionActivity
import com.beldanex.league.me.activity.OrderActivity
import com.beldanex.league.me.activity.PersonalInformationActivity
import com.beldanex.league.me.activity.QuestionActivity
import com.beldanex.league.me.bean.CustomItemModel
import com.beldanex.league.me.view.MeItemView
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.session.model.User
import com.beldanex.league.web.WebActivity
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import java.net.URL
import java.util.ArrayList
import java.util.Date

/**
 * Handles clicks both for the header views and for every menu row it builds at runtime, telling
 * them apart in onClick by whether the clicked view is a MeItemView.
 */
class MeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Snapshot of the session's current user. It is re-read only in onViewCreated and on a
     * "user_update" broadcast, so refreshUserView draws whatever was last copied here.
     */
    private var currentUser: User? = null
    /**
     * The lateinit view fields are assigned in onViewCreated before refreshUserView runs. Touching
     * them earlier, or from a callback that arrives before the view exists, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentCountView: TextView
    private lateinit var unlimitedView: ImageView
    private lateinit var vipCountView: TextView
    private lateinit var vipLinear: LinearLayout
    private lateinit var purchaseDesView: TextView
    private lateinit var buyTextView: TextView
    private lateinit var buyImageView: ImageView
    private lateinit var buyLinear: LinearLayout
    /**
     * Registered in onCreate and unregistered in onDestroy, so it outlives the view. Each branch
     * reaches views through methods that check view or isAdded first, or only through async
     * callbacks that do so.
     */
    private val userReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or an unknown action matches no branch and is ignored.
            when (intent?.action) {
                "user_update" -> {
                    currentUser = SessionManager.manager.session.getCurrentUser()
                    refreshUserView()
                }
                "course_status_change" -> {
                    // Only the account counters are reloaded here; the header name and avatar stay
                    // as they were.
                    loadAccountInfo()
                }
                "login" -> {
                    if (SessionManager.manager.session.isLoggedIn()) {
                        // 登录后刷新设置项
                        loadSettingItems()
                    }
                }
            }
        }
    }

    /**
     * Every row added by rebuildMenuItems, kept so the next rebuild can remove them from the root
     * layout before adding new ones.
     */
    private val menuItemViews = ArrayList<MeItemView>()

    /**
     * These three references point at the server rows with ids 3, 2 and 4, so their unread badges
     * can be toggled later. They are overwritten on each rebuild that contains those ids.
     */
    private var shareCardItem: MeItemView? = null

    private var welfareItem: MeItemView? = null

    private var groupOrderItem: MeItemView? = null

    /**
     * Read once from KvStore when the fragment is created. The assignment in setUserVisibleHint
     * changes only this in-memory copy.
     */
    private var asstantDialogShowed = KvStore.getBoolean("showed_assistant_dialog")

    /**
     * Account passed to OverlayView.showCourseAssistant, both when the tab becomes visible and
     * when the first fixed row is tapped.
     */
    var assistantAccount = "helper_account01"

    /**
     * Each entry becomes a query parameter on the account-info GET, or a JSON body field for POST
     * or PUT. It starts empty.
     */
    private val accountParams = ArrayMap<String, Any>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three actions match the branches in userReceiver; an action added to one must be
        // added to the other.
        val intentFilter = IntentFilter("user_update")
        intentFilter.addAction("course_status_change")
        intentFilter.addAction("login") // 监听登录事件
        // If the fragment is not attached yet, activity is null and nothing is registered.
        activity?.registerReceiver(userReceiver, intentFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(userReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Swaps the singleton's callbacks for no-ops, so ShareStatusManager no longer calls into
        // this fragment's destroyed views or keeps them reachable.
        ShareStatusManager.cardCallback = {}
        ShareStatusManager.hasNewCallback = {}
        ShareStatusManager.settingCallback = {}
    }

    override val pageTitle: String get() {
        return "我的"
    }

    /**
     * Reloads the user card (with the account info) and the menu rows, e.g. once the network is
     * back.
     */
    fun reload() {
        refreshUserView()
        loadSettingItems()
    }


    /**
     * Order matters: the view fields are bound first, then the header is drawn from the session
     * user, then the network loads start, and the badge callbacks are wired last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.image_view_go_information)?.setOnClickListener(this)
        view.findViewById<CircleImageView>(R.id.profile_image)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.text_view_name)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.image_view_task)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.image_view_setting)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.image_view_header)?.setOnClickListener(this)
        // These bindings must come before refreshUserView, because updateVipViews writes to them.
        currentCountView = view.findViewById(R.id.text_view_plan_count)
        unlimitedView = view.findViewById(R.id.text_view_infinite)
        vipCountView = view.findViewById(R.id.text_vie_plan_vip_count)
        vipLinear = view.findViewById(R.id.linear_vip)
        purchaseDesView = view.findViewById(R.id.text_view_vip_des)
        buyTextView = view.findViewById(R.id.text_view_vip_to_buy)
        buyLinear = view.findViewById(R.id.linear_purchase)
        buyImageView = view.findViewById(R.id.image_view_buy)

        // Drawing from the session copy right away fills the header before any request returns.
        currentUser = SessionManager.manager.session.getCurrentUser()
        refreshUserView()

        // Builds the customer-contact request. The path is resolved against AppConfig.baseUrl()
        // when one is configured, otherwise parsed on its own. The reply goes to MeWeixinCallback
        // with this fragment.
        val method = HttpMethod.GET
        val path = "/api/user/get_customer_contact"
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.w("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        // With method fixed to GET, the request is a bare GET. The POST and PUT branches would
        // send an empty JSON object.
        val request = if (method == HttpMethod.GET) {
            ApiClient.newRequest().url(HttpUrl.parse(finalUrl)!!.newBuilder().build()).build()
        } else {
            val json: JSON = JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpMethod.POST -> builder.method("POST", body)
                HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = ApiClient.getClient().newCall(request)
        call.enqueue(ApiCallback(MeWeixinCallback(this), true, path, EmptyModel::class))

        loadSettingItems()

        // 监听分享状态管理器的变化，更新小红点
        ShareStatusManager.cardCallback = {
            refreshShareCardBadge()
        }
        // Each callback refreshes one row badge, and through it the main tab dot.
        ShareStatusManager.hasNewCallback = {
            refreshWelfareItem()
        }
        ShareStatusManager.settingCallback = {
            refreshGroupOrderItem()
        }
    }

    /**
     * Runs whenever the pager shows or hides this tab. Work is done only on show.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The flag becomes true only for a user marked isNew. The overlay below is requested
            // on every show either way.
            if (!asstantDialogShowed) {
                if (SessionManager.manager.session.getCurrentUser()?.isNew == true) {
                    asstantDialogShowed = true
                }
            }
            activity?.let {
                OverlayView.showCourseAssistant(it, assistantAccount, false, "我的页面-新人",
                        "添加课程助手")
            }

            // 每次 Tab 显示时主动刷新一次，确保小红点状态准确
            ShareStatusManager.refreshAll()
        }
    }


    /**
     * Returns silently with no user or no view, which can happen when a broadcast arrives after
     * onDestroyView. It ends by starting loadAccountInfo, so every header refresh also refreshes
     * the counters.
     */
    private fun refreshUserView() {
        val user = currentUser ?: return
        if (view == null) return
        view?.findViewById<TextView>(R.id.text_view_name)?.text = currentUser?.name
        // Blank or null avatar URLs skip loading and leave the current image in place.
        if (!currentUser?.headUrl.isNullOrBlank()) {
            Glide.with(this)
                .load(currentUser?.headUrl)
                .into(view?.findViewById<CircleImageView>(R.id.profile_image)!!)
        }
        // 更新会员相关视图
        updateVipViews(0)
        if (user.isVip) {
            view?.findViewById<TextView>(R.id.text_view_name)?.setTextColor(
                ContextCompat.getColor(activity!!, R.color.colorVip))
            view?.findViewById<TextView>(R.id.text_view_vip)!!.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.profile_image_vip)!!.visibility = View.VISIBLE
        } else {
            // -1 is the ARGB int for opaque white.
            view?.findViewById<TextView>(R.id.text_view_name)?.setTextColor(-1)
            view?.findViewById<TextView>(R.id.text_view_vip)!!.visibility = View.INVISIBLE
            view?.findViewById<CircleImageView>(R.id.profile_image)!!
                    .setBorderColorResource(R.color.colorPrimary)
            view?.findViewById<CircleImageView>(R.id.profile_image)!!
                    .setBorderWidth((FitApplication.instance.resources.displayMetrics.density * 2 + 0.5f).toInt())
            view?.findViewById<ImageView>(R.id.profile_image_vip)!!.visibility = View.INVISIBLE
        }

        // 加载账户信息
        loadAccountInfo()

    }

    /**
     * Fetches the account counters and remaining member days, then redraws the card. The callback
     * runs after the request finishes and may arrive after the view is gone.
     */
    private fun loadAccountInfo() {
        val method = HttpMethod.GET
        val path = "/api/user/get_account_info"
        val apiCallback = object : ApiClient.RequestCallback {
            override fun requestFinished(status: Int, data: Any?, msg: String?) {
                // A non-zero status, missing data or a detached fragment leaves the card
                // untouched. The last check stops writes to the lateinit views after
                // onDestroyView.
                if (status != 0) {
                    return
                }
                if(data == null){
                    return
                }
                if(!isAdded || view == null){
                    return
                }
                val infoModel = data as? JSONObject
                // A value that is missing or not an Int counts as 0, which takes the branch
                // showing the day count.
                val isContinuityOrder = infoModel?.get("is_continuity_order") as? Int ?: 0
                val endDate = infoModel?.getString("end_date")
                currentCountView.text = infoModel?.get("cur_count").toString()
                val vipDay = getRemainingDays(endDate)
                // 0 shows the remaining-day count. Any other value shows the unlimited icon and
                // hides the day count.
                if (isContinuityOrder == 0) {
                    unlimitedView.visibility = View.INVISIBLE
                    vipLinear.visibility = View.VISIBLE
                    vipCountView.text = vipDay.toString()
                } else {
                    // 会员卡显示：无限量
                    unlimitedView.visibility = View.VISIBLE
                    vipLinear.visibility = View.INVISIBLE
                }
                // 更新会员相关视图
                updateVipViews(vipDay)
            }
        }
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.w("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request = if (method == HttpMethod.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            // Each accountParams entry is added as a query parameter via toString(), e.g. "a"→1
            // gives ?a=1.
            for ((key, value) in accountParams) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            ApiClient.newRequest().url(urlBuilder.build()).build()
        } else {
            val json: JSON = JSONObject(accountParams)
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpMethod.POST -> builder.method("POST", body)
                HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = ApiClient.getClient().newCall(request)
        call.enqueue(ApiCallback(apiCallback, true, path, EmptyModel::class))
    }

    /**
     * Fixed rows carry ids 21862 + index, so subtracting that base maps them to 0–5 in the same
     * order as the arrays in rebuildMenuItems. Server rows give other results and land in else.
     */
    override fun onClick(v: View?) {

        // Without an attached activity no screen can be started, so the click is dropped.
        val activity = this.activity ?: return
        if (v is MeItemView) {
            when (v.id - 21862) {
                0 -> {
                    // 课程助手
                    OverlayView.showCourseAssistant(
                        activity,
                        assistantAccount,
                        true,
                        "我的页面",
                        "添加课程助手"
                    )
                }
                // The analytics event is sent before the navigation starts.
                1 -> {
                    // 我的福利 → 兑换码页面
                    Log.w("fit", "Log envent  key = profile_welfare")
                    MobclickAgent.onEvent(FitApplication.instance, "profile_welfare")
                    activity.startActivity(Intent(activity, CheckRedemptionCodeActivity::class.java))
                }
                2 -> {
                    // 我的关注
                    startActivity(Intent(activity, MeAttentionActivity::class.java))
                }
                3 -> {
                    // 我的课程 → 订单页面
                    Log.w("fit", "Log envent  key = profile_my_class")
                    MobclickAgent.onEvent(FitApplication.instance, "profile_my_class")
                    startActivity(Intent(activity, OrderActivity::class.java))
                }
                4 -> {
                    // 训练问答 → 问答页面
                    Log.w("fit", "Log envent  key = profile_question")
                    MobclickAgent.onEvent(FitApplication.instance, "profile_question")
                    startActivity(Intent(activity, QuestionActivity::class.java))
                }
                5 -> {
                    // 意见反馈
                    Log.w("fit", "Log envent  key = profile_feedback")
                    MobclickAgent.onEvent(FitApplication.instance, "profile_feedback")

                    startActivity(Intent(activity, FeedBackActivity::class.java))
                }
                else -> {
                    // 服务端下发的设置项
                    val model = v.getTag(R.id.tag) as? CustomItemModel
                    if (model != null) {
                        val itemId = model.id
                        // Ids 1 and 4 open native screens. Every other id opens its url in
                        // WebActivity, and nothing happens when url is null.
                        if (itemId == 1) {
                            CourseNavigator.navigate(activity, "我的页面购买会员栏目进入购买页")
                        } else if (itemId == 4) {
                            // The badge is recomputed from ShareStatusManager before leaving; the
                            // tap itself changes no flag here.
                            refreshGroupOrderItem()
                            startActivity(Intent(activity, GroupOrderActivity::class.java))
                        } else {
                            // Ids 2 and 3 first record the current time as viewed, then redraw
                            // their badge so it can clear before the web page opens.
                            if (itemId == 2) {
                                ShareStatusManager.markCashInviteViewed(System.currentTimeMillis())
                                refreshWelfareItem()
                            } else if (itemId == 3) {
                                ShareStatusManager.markShareViewed(System.currentTimeMillis())
                                refreshShareCardBadge()
                            }
                            val url = model.url
                            if (url != null) {
                                val intent = Intent(activity, WebActivity::class.java)
                                intent.putExtra("url", url)
                                activity.startActivity(intent)
                            }
                        }
                    }
                }
            }
            // Skips the header checks below, since a row id could otherwise collide with no header
            // id only by chance of the id scheme.
            return
        }
        // Header views are matched by their layout ids. The name, avatar and arrow all open the
        // personal-information screen.
        when (v?.id) {
            R.id.image_view_go_information,
            R.id.profile_image,
            R.id.text_view_name -> {
                Log.w("fit", "Log envent  key = profile_icon")
                MobclickAgent.onEvent(FitApplication.instance, "profile_icon")
                startActivity(Intent(activity, PersonalInformationActivity::class.java))
            }
            R.id.image_view_setting -> {
                Log.w("fit", "Log envent  key = profile_setting")
                MobclickAgent.onEvent(FitApplication.instance, "profile_setting")
                startActivity(Intent(activity, AccountSettingActivity::class.java))
            }
            R.id.image_view_task -> {
                // Here the screen starts before the event is logged, unlike the other branches.
                activity.startActivity(Intent(activity, MissionCenterActivity::class.java))
                Log.w("fit", "Log envent  key = profile_task")
                MobclickAgent.onEvent(FitApplication.instance, "profile_task")
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun getRemainingDays(endDate: String?): Int {
        val date = DateFormatter.parse(endDate, "yyyy-MM-dd")
        return if (date != null) {
            val endDay = Date(date.time + 24 * 3600 * 1000)
            val days = PlatformScheduler.a(Date(), endDay)
            if(days < 0){
                0
            }else {
                days
            }
        }else{
            0
        }
    }

    /**
     * Chooses the member-card text and buy row from the VIP flag and the day count. More than 5
     * days hides the buy row; 5 or fewer, including the 0 from refreshUserView, shows the renewal
     * prompt. Non-VIP users always get the purchase prompt.
     */
    private fun updateVipViews(vipDay: Int) {
        val user = currentUser
        if (user != null && user.isVip) {
            if (vipDay > 5) {
                purchaseDesView.text = activity!!.getString(R.string.user_vip1)
                buyLinear.visibility = View.INVISIBLE
            } else {
                //即将到期
                purchaseDesView.text = activity!!.getString(R.string.vip_infinite)
                buyTextView.text = activity?.getString(R.string.vip_buy)
                view?.findViewById<TextView>(R.id.text_view_discount)?.let {
                    it.visibility = View.VISIBLE
                }
                // Each call replaces the row's click listener, so only the most recent branch's
                // action is active.
                buyLinear.setOnClickListener {
                    Log.w("fit", "Log envent  key = profile_pay")
                    MobclickAgent.onEvent(FitApplication.instance, "profile_pay")
                    CourseNavigator.navigate(activity!!, "我的页面会员卡条目进入购买页")
                }
            }
        } else {
            // 非VIP用户：购买提示
            buyLinear.visibility = View.VISIBLE
            // The buy row is made visible only in this branch.
            purchaseDesView.text = activity?.getString(R.string.you_no_vip)
            buyTextView.text = activity?.getString(R.string.vip_rmb)
            buyImageView.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.text_view_discount)?.let {
                it.visibility = View.GONE
            }
            buyLinear.setOnClickListener {
                CourseNavigator.navigate(activity!!, "我的页面会员卡条目进入购买页")
            }
        }
    }

    /**
     * Loads the server-defined menu rows and rebuilds the menu from them. A failed request still
     * rebuilds, with no server rows, so the six fixed rows always appear once a reply arrives.
     */
    private fun loadSettingItems() {
        val method = HttpMethod.GET
        val path = "/api/user/setting-items"
        val settingCallback = object : ApiClient.RequestCallback {
            override fun requestFinished(status: Int, data: Any?, msg: String?) {
                if (status == 0) {
                    // The cast is unchecked. The list is read as CustomItemModel because that
                    // class is passed to ApiCallback below.
                    val array = data as? List<CustomItemModel>
                    rebuildMenuItems(array)
                } else {
                    rebuildMenuItems(null)
                }
            }
        }
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.w("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        val request = if (method == HttpMethod.GET) {
            ApiClient.newRequest().url(HttpUrl.parse(finalUrl)!!.newBuilder().build()).build()
        } else {
            val json: JSON = JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = ApiClient.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpMethod.POST -> builder.method("POST", body)
                HttpMethod.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = ApiClient.getClient().newCall(request)
        call.enqueue(ApiCallback(settingCallback, true, path, CustomItemModel::class))
    }

    /**
     * Rows are chained vertically with topToBottom, starting under divider_top: server rows first,
     * then the fixed rows. Old rows are removed first so that repeated calls, from login or
     * reload, don't stack duplicates.
     */
    private fun rebuildMenuItems(array: List<CustomItemModel>?) {
        for (itemView in menuItemViews) {
            view?.findViewById<ConstraintLayout>(R.id.me_root_layout)?.removeView(itemView)
        }
        menuItemViews.clear()

        // The clear above runs even when this returns early, so the list never keeps views that
        // have left the layout.
        val ctx = context ?: return
        if (view == null) return
        // Row height is 56dp in pixels, e.g. density 3.0 gives (168 + 0.5).toInt() = 168 px.
        val heightDp = (FitApplication.instance.resources.displayMetrics.density * 56 + 0.5f).toInt()

        // This and the icon array are read in pairs by index, and their size sets the number of
        // fixed rows. Both must keep the same length and order as the cases in onClick.
        val iconsDayThemes = arrayOf(
                R.string.ic_user_item_help,
                R.string.ic_user_item_go_shop,
                R.string.ic_user_item_my_class,
                R.string.ic_user_item_questions,
                R.string.ic_user_item_settings,
                R.string.ic_user_item_suggestions
        )
        val iconsNightThemes = arrayOf(
                R.mipmap.icon_night_left_class,
                R.mipmap.icon_night_renchange_course,
                R.mipmap.icon_night_left_mine_classify,
                R.mipmap.icon_night_left_mine_question,
                R.drawable.icon_night_left_mine_setting,
                R.mipmap.icon_night_suggestion
        )
        var last = R.id.divider_top

        array?.forEach { model ->
            val menuView = MeItemView(ctx)
            menuItemViews.add(menuView)
            // Server row ids are 2·id + 100, e.g. id 3 becomes 106. They are used as chain anchors
            // and as click ids.
            menuView.id = model.id + 100 + model.id
            menuView.setTag(R.id.tag, model)
            menuView.setOnClickListener(this)

            when (model.id) {
                2 -> welfareItem = menuView
                3 -> shareCardItem = menuView
                4 -> groupOrderItem = menuView
            }

            menuView.setData(model)
            val params = Constraints.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, heightDp
            )
            // Each row hangs below the previous anchor, then becomes the anchor for the next one.
            params.topToBottom = last
            view?.findViewById<ConstraintLayout>(R.id.me_root_layout)!!.addView(menuView, params)
            last = menuView.id
        }

        // The badge refreshes run after the row references above have been reassigned, so they
        // reach the new views.
        if (array != null) {
            refreshWelfareItem()
            refreshShareCardBadge()
            refreshGroupOrderItem()
        }

        val count = iconsDayThemes.size
        for (i in 0 until count) {
            val nameRes = iconsDayThemes[i]
            val iconRes = iconsNightThemes[i]
            val menuView = MeItemView(ctx)
            menuItemViews.add(menuView)
            menuView.id = 21862 + i
            menuView.setOnClickListener(this)
            menuView.setTitleAndIcon(nameRes, iconRes)
            val params = Constraints.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, heightDp
            )
            params.topToBottom = last
            view?.findViewById<ConstraintLayout>(R.id.me_root_layout)!!.addView(menuView, params)
            last = menuView.id

            // After the third fixed row the chain resumes under divider_2. Its top margin is the
            // height of all server rows plus three fixed rows, e.g. 2 server rows at 112 px give
            // 112 × 5 = 560 px.
            if (i == 2) {
                menuView.setDividerVisible(false)
                val divider = view?.findViewById<View>(R.id.divider_2)!!
                val dividerParams = divider.layoutParams as ConstraintLayout.LayoutParams
                val marginTop = heightDp * ((array?.size ?: 0) + 3)
                dividerParams.topMargin = marginTop
                view?.findViewById<View>(R.id.divider_2)!!.layoutParams = dividerParams
                last = R.id.divider_2
            } else if (i == iconsDayThemes.size - 1) {
                menuView.setDividerVisible(false)
            }
        }
    }

    private fun refreshWelfareItem() {
        welfareItem?.setUnreadVisible(ShareStatusManager.hasNew)
        refreshMainTabBadge()
    }

    /**
     * With no shareCard in the manager, neither this row's badge nor the tab dot is updated.
     */
    private fun refreshShareCardBadge() {
        val shareCard = ShareStatusManager.shareCard ?: return
        shareCardItem?.setUnreadVisible(shareCard.hasNew > 0)
        refreshMainTabBadge()
    }

    private fun refreshGroupOrderItem() {
        groupOrderItem?.setUnreadVisible(ShareStatusManager.settingEnabled)
        refreshMainTabBadge()
    }

    /**
     * The main tab dot at index 2 is shown when any one of the three flags is set, e.g. only
     * settingEnabled true still shows it. It is recomputed from all three whichever row triggered
     * the call.
     */
    private fun refreshMainTabBadge() {
        val hasNewCard = (ShareStatusManager.shareCard?.hasNew ?: 0) > 0
        val hasNewLog = ShareStatusManager.hasNew
        val isSettingEnabled = ShareStatusManager.settingEnabled
        (activity as? MainActivity)?.setTabDot(hasNewCard || hasNewLog || isSettingEnabled, 2)
    }
}
