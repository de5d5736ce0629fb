/*
 * Shows one course's detail page. onCreate reads the course id from the intent, sets up the title
 * bar, scroll listener, video banner and click listeners, and starts the grade and detail
 * requests. Each detail response is stored in courseDetail and passed to bindCourseDetail, which
 * fills the texts and picks one of three bottom containers from the course times, c_status and
 * is_appoint. Booking, liking the course, and the review_coach or course_status_change broadcasts
 * all end in loadCourseDetail, so the page is redrawn from a fresh response rather than patched in
 * place. The countdown Timer and the broadcast receiver last as long as the activity and are
 * released in onDestroy.
 */
package com.beldanex.league.course

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.course.bean.CourseSubscribeBean
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.CommentResultBean
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.CustomTypefaceSpan
import com.beldanex.league.view.FontTextView
import com.beldanex.league.web.WebActivity
import app.course.listener.CourseAppointClickListener
import app.course.listener.CourseBannerClickListener
import app.course.listener.CourseBuyClickListener
import app.course.listener.CourseCommentCallback
import app.course.listener.CourseDetailScrollListener
import app.course.listener.CourseRadarCallback
import app.course.listener.CourseVideoFullscreenListener
import app.net.ApiClient
import app.net.ApiUrls
import app.ui.model.ItemData
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.FontLoader
import app.util.ImageLoader
import app.util.ToastHelper
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import org.json.JSONObject
import unnamed.CourseDetailClickListener as CourseEndClickListener

/**
 * 课程详情页
 */
class CourseDetailActivity : BaseActivity() {
    /**
     * Result code that requestSubscribe and sendSubscribeRequest treat as a successful booking.
     * The other requests in this class compare against the literal 0 instead.
     */
    var successCode: Int = 0
    /**
     * A booking response with this code makes requestSubscribe show its own failure message
     * instead of the generic one.
     */
    val subscribeFailCode: Int = 10006

    /**
     * Shows the view with this id and hides every other id in bottomViewIds. If the id is not in
     * the list, all listed containers end up hidden. The list is filled in onCreate, so a call
     * made before that changes nothing.
     */
    fun showBottomView(id: Int) {
        for (bottomId in bottomViewIds) {
            if (bottomId != id) {
                findViewById<View>(bottomId).visibility = View.GONE
            } else {
                findViewById<View>(id).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs two independent checks. A result code of 1 with is_show_review set schedules the review
     * prompt, and a request code of 10 (the value requestCode() returns) reloads the detail. When
     * data is null, neither happens, even for request code 10.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (null != data) {
            if (1 == resultCode) {
                data.getBooleanExtra("finish", false)
                // The returned course and coach ids go to the review dialog. Both default to 0
                // when the extra is absent.
                val courseId = data.getLongExtra("id", 0)
                val coachId = data.getLongExtra("coach_id", 0)
                if (data.getBooleanExtra("is_show_review", false)) {
                    val runnable = object : Runnable {
                        override fun run() {
                            // The runnable fires a second later, so isAlive is checked first; a
                            // page closed during the delay does nothing.
                            if (!isAlive) return
                            // The prompt is offered only once the course's start time has passed.
                            // courseDetail must be loaded by this point, because it is
                            // dereferenced with !!.
                            if (courseDetail!!.c_time != null && courseDetail!!.c_time!!.before(Date())) {
                                val dialog = DialogRattingCoachEventData(courseDetail!!.id, courseDetail!!.course_name, courseDetail!!.course_type_id,
                                    courseDetail!!.coach_sex, courseDetail!!.coach_name ?: "", courseDetail!!.c_time, courseDetail!!.end_time, "课程详情页面")
                                // The dialog is shown only when isReview is non-null and not 1.
                                // The same value 1 hides the review button in bindCourseDetail.
                                if (null != courseDetail?.isReview && 1 != courseDetail!!.isReview) {
                                    DialogLiveFell.newInstance(coachId, courseId, dialog).show(supportFragmentManager, "review_coach")
                                    // A tracking failure is caught and printed, so it cannot stop
                                    // the exposure log that follows the dialog.
                                    try {
                                        val properties = JSONObject()
                                        properties.put("\$title", "评论弹窗页")
                                            .put("\$screen_name", "com.beldanex.league.plan.fragment.dialog.DialogRattingCoach")// 这里传递的是自定义页面路径
                                        SensorsDataAPI.sharedInstance()
                                            .trackViewScreen(null, properties)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                    OverlayView.logPopupExposure(dialog.source, "评价课程")
                                }
                            }
                        }
                    }
                    // Posted on ToastHelper's handler with a 1000 ms delay instead of running
                    // directly, which is why the runnable checks isAlive again.
                    ToastHelper.handler.postDelayed(runnable, 1000)
                }
            }
            if (10 == requestCode) {
                // Plain reload: isGotoBroadcast is false, so the live room is not opened
                // afterwards.
                loadCourseDetail(false)
            }
        }
    }

    /**
     * Pauses the banner video before the default back handling, then removes this activity from
     * the application's activity stack.
     */
    override fun onBackPressed() {
        banner.pauseVideo()
        super.onBackPressed()
        (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
    }

    /**
     * Overwritten from the course_id extra in onCreate, and 0 when that extra is missing. Every
     * request URL and body in this class uses it.
     */
    var courseId: Long = 224
    /**
     * Holds the last successful detail response, or null before the first load. The review
     * runnable and CourseDetailClickListener read it when they fire.
     */
    var courseDetail: CourseDetailBean? = null
    lateinit var banner: Banner
    /**
     * Only one countdown runs at a time, because startCountdown cancels the previous Timer before
     * creating a new one.
     */
    var countdownTimer: Timer? = null
    /**
     * Ids of the three bottom containers that showBottomView switches between; exactly one of them
     * is visible after each call.
     */
    val bottomViewIds: ArrayList<Int> = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492903)
        (applicationContext as FitApplication).pushActivity(WeakReference<Activity>(this))

        // 处理传递过来的intent参数，获取课程ID；
        if (null != intent) {
            courseId = intent.getLongExtra("course_id", 0)
            // bindCourseDetail needs banner and bottomViewIds, which are set up further down in
            // this method. The detail response must therefore not be delivered before onCreate
            // returns.
            loadCourseDetail(false)
        }
        var statusBarHeight = 0
        // The system status bar height is looked up by resource name. If the lookup fails, it
        // stays 0 and the title bar gets only its own height.
        val statusBarHeightId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId)
            Log.e("TAG", "---StatusBarHeight=$statusBarHeight")
        }
        val titleBar = findViewById<ConstraintLayout>(R.id.linear_layout_title_bar)
        // The title bar is 44dp converted to pixels with rounding, plus the status bar height. For
        // example, at density 3 with a 72 px status bar: (44*3+0.5).toInt() = 132, so the total is
        // 204 px.
        titleBar.layoutParams.height = (44 * FitApplication.getApp().resources.displayMetrics.density + 0.5f).toInt() + statusBarHeight
        val scrollView = findViewById<NestedScrollView>(R.id.nested_scrollView)
        scrollView.setOnScrollChangeListener(CourseDetailScrollListener(this@CourseDetailActivity))
        // The banner is created once here and re-attached to course_detail_banner on every bind.
        banner = Banner(this)
        // Fullscreen video controls are placed in land_video_play. onKeyDown forwards back presses
        // to the first child of that container.
        banner.setControlContainer(findViewById<RelativeLayout>(R.id.land_video_play), CourseVideoFullscreenListener(this))
        banner.setShowController(false)
        banner.setShowCorner(true)
        banner.setCanClick(false)
        banner.setOnItemClickListener(CourseBannerClickListener(this))
        // The grade request runs independently of the detail request, so its callback may arrive
        // before or after courseDetail is set.
        ApiClient.get("/api/course/grade", mapOf("course_id" to courseId), CourseRadarCallback(this@CourseDetailActivity), EmptyModel::class)
        bottomViewIds.add(R.id.container_appoint_and_start)
        bottomViewIds.add(R.id.container_living)
        bottomViewIds.add(R.id.container_end)
        // The back and share views are looked up as nullable and may be absent. The coach and
        // course-type rows are required.
        findViewById<View?>(R.id.image_view_back)?.setOnClickListener(CourseDetailClickListener(CourseDetailClickListener.ACTION_BACK,this))
        findViewById<View?>(R.id.image_view_share)?.setOnClickListener(CourseDetailClickListener(CourseDetailClickListener.ACTION_SHARE,this))
        findViewById<LinearLayout>(R.id.linear_into_detail).setOnClickListener(CourseDetailClickListener(CourseDetailClickListener.ACTION_GOTO_COACH,this))
        findViewById<LinearLayout>(R.id.linear_layout_course_type).setOnClickListener(CourseDetailClickListener(CourseDetailClickListener.ACTION_GOTO_COURSE_TYPE,this))
        val filter = IntentFilter()
        filter.addAction("review_coach")
        filter.addAction("course_status_change")
        // Registered here and unregistered in onDestroy. Both actions lead to a plain reload.
        registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown Timer so its task no longer posts progress updates once the page is
        // gone.
        countdownTimer?.cancel()
        unregisterReceiver(receiver)
    }

    /**
     * For the back key, two cases apply. If course_detaile_layout is GONE and land_video_play has
     * a child, that child handles the key and its answer is returned, skipping the pause and the
     * stack pop. Otherwise the banner video is paused and the activity is removed from the stack
     * before the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 此处判断当前处于直播观看状态或其他状态
            if (View.GONE == findViewById<ConstraintLayout>(R.id.course_detaile_layout).visibility) {
                if (0 < findViewById<RelativeLayout>(R.id.land_video_play).childCount) {
                    return findViewById<RelativeLayout>(R.id.land_video_play).getChildAt(0)
                        .onKeyDown(keyCode, event)
                }
            }
            this.banner.pauseVideo()
            (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
            return super.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    public override fun isImageDeep(): Boolean {
        return true
    }
    override fun statusBarColor(): Int {
        return ContextCompat.getColor(this, 2131100002)
    }

    public override fun showTitleBar(): Boolean {
        return false
    }

    /**
     * Both actions reload with isGotoBroadcast false. sendSubscribeRequest and requestSubscribe
     * send course_status_change themselves, so a booking made on this page also triggers an extra
     * reload through this receiver.
     */
    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.getAction()) {
                KEY_REVIEW_COACH -> loadCourseDetail()
                KEY_COURSE_STATUS_CHANGE -> loadCourseDetail()
            }
        }
    }

    /**
     * Fills every section from the bean and chooses the bottom state. It can run many times per
     * page, so each branch sets visibilities explicitly and the banner is re-attached. The comment
     * request reads courseDetail rather than bean, so courseDetail must already hold this bean,
     * which loadCourseDetail ensures.
     */
    @SuppressLint("SetTextI18n")
    fun bindCourseDetail(bean: CourseDetailBean) {
        ApiClient.get("/api/course/course-comment", mapOf("course_type_id" to courseDetail!!.course_type_id, "detail_type_id" to courseDetail!!.course_type),
            CourseCommentCallback(this@CourseDetailActivity), CommentResultBean::class)
        ImageLoader.img_data(this@CourseDetailActivity, bean.coach_image, findViewById<CircleImageView>(R.id.circle_image_profile))
        (findViewById<View?>(R.id.text_view_name) as TextView).text = bean.coach_name

        val content1 = findViewById<TextView>(R.id.text_view_content_1)
        (findViewById<TextView?>(R.id.text_view_content_2) as TextView).text = bean.course_suitable
        (findViewById<TextView?>(R.id.text_view_content_3) as TextView).text = bean.needMatter
        (findViewById<TextView?>(R.id.text_view_content_4) as TextView).text = bean.auxiliaryTool
        // Each suggestion is followed by a newline, so a non-empty list ends with a trailing blank
        // line. A null list gives empty text.
        val res = StringBuilder()
        val courseSuggest = bean.course_suggest
        if (null != courseSuggest) {
            for (suggest in courseSuggest) {
                res.append(suggest + "\n")
            }
        }
        (findViewById<View?>(R.id.text_view_content_5) as TextView).text = res.toString()
        val content = bean.course_desc
        // course_desc must be non-null here. Multi-line descriptions get extra paragraph spacing:
        // each \n becomes \n\r, and every \r is covered by a 1 px wide image span whose height
        // sets the gap.
        if (content!!.contains("\n")){
            val s: String = content.replace("\n", "\n\r")
            // Example: for "a\nb\nc", s is "a\n\rb\n\rc" and the loop collects the pair indexes 1
            // and 4. Each search restarts two characters past the previous pair.
            var start: Int = s.indexOf("\n\r", 0)
            var list : ArrayList<Int> = ArrayList<Int>()
            // The first index is never -1 here, because content is known to contain a newline.
            list.add(start)
            while (start != -1) {
                start = s.indexOf("\n\r", start + 2)
                if (start != -1)
                    list.add(start)
            }
            var lineHeight = content1.getLineHeight().toFloat()
            var ss : SpannableString = SpannableString(s)
            var drawable : Drawable ? = ContextCompat.getDrawable(this, 2131231141)
            val density = getResources()
                .getDisplayMetrics().density
            // The spacer's height is (lineHeight − 8dp) / 1.2 + 8dp. For example, a 60 px line at
            // density 3 gives (60 − 24) / 1.2 + 24 = 54 px.
            drawable!!.setBounds(0, 0, 1, ((lineHeight - density * 8) / 1.2 + density * 8).toInt())
            for (pairIndex in list) {
                // A new ImageSpan is created for each position, but all of them share the one
                // drawable and its bounds.
                var span : ImageSpan = ImageSpan(drawable)
                // pairIndex+1 is the "\r" of each pair.
                ss.setSpan(span,pairIndex+1, pairIndex+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            content1.text = ss
        } else {
            content1.text = content
        }
        // stageTitle itself must be non-null; only its text decides whether the stage section is
        // shown.
        val stageTitle = bean.stageTitle!!
        // The stage section is hidden for null or empty text.
        if (stageTitle.text.isNullOrEmpty()) {
            (findViewById<View?>(R.id.linear_title_0) as LinearLayout?)!!.visibility = View.GONE
            (findViewById<View?>(R.id.text_view_content_0) as TextView?)!!.visibility = View.GONE
        } else {
            val suggestTitle: SpannableString
            if (null != bean.stageTitle) {
                // 粗体区间形如 [[start, end], [start1, end1]]
                val indexArray = com.alibaba.fastjson.JSON.parseArray(bean.stageTitle!!.boldIndex)
                if (indexArray.size >= 2 && indexArray.getJSONArray(0).size >= 2 && indexArray.getJSONArray(1).size >= 2) {
                    suggestTitle = SpannableString(bean.stageTitle?.text)
                    // Both spans share one typeface object. The font load must succeed, since the
                    // result is dereferenced with !!.
                    val typeface = FontLoader.getTypeface(this, "Bebas-Regular.ttf")
                    val span = CustomTypefaceSpan("", typeface!!)
                    val span1 = CustomTypefaceSpan("", typeface)
                    val start = indexArray.getJSONArray(0).getIntValue(0)
                    val end = indexArray.getJSONArray(0).getIntValue(1)
                    val start1 = indexArray.getJSONArray(1).getIntValue(0)
                    val end1 = indexArray.getJSONArray(1).getIntValue(1)
                    // The offsets come straight from the response, so an index outside the text's
                    // length makes setSpan throw.
                    suggestTitle.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    suggestTitle.setSpan(span1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    suggestTitle = SpannableString(bean.stageTitle?.text)
                }
            } else {
                suggestTitle = SpannableString(bean.stageTitle?.text)
            }
            (findViewById<TextView?>(R.id.tv_detail_suggest_title) as TextView).text = suggestTitle
            (findViewById<TextView?>(R.id.text_view_content_0) as TextView).text =
                bean.stageNames + "\n更新频率${bean.upDateFrequency}"
        }
        (findViewById<View?>(R.id.text_view_signal) as TextView).text = bean.subtitle
        (findViewById<View?>(R.id.text_view_coach_tip) as TextView).text = bean.coachTag
        (findViewById<View?>(R.id.text_view_tag) as TextView).text = bean.courseTypeName
        (findViewById<View?>(R.id.rating) as StarRatingBar).setStarNum(bean.score)
        // The title prefix is the course length in whole minutes, truncated. For example,
        // 2,730,000 ms shows as 45' before courseNamePre. Both times must be non-null here, or
        // this line throws before a bottom state is chosen.
        findViewById<FontTextView>(R.id.text_view_course_detail_title).text = (((bean.end_time!!.time - bean.c_time!!.time) / (1000 * 60)).toString() + "' " + bean.courseNamePre)
        (findViewById<View?>(R.id.text_view_course_detail_title_end) as TextView?)!!.text = bean.courseNameEnd
        // The star rating is display-only, because ConsumeTouchListener swallows its touches.
        findViewById<View?>(R.id.rating)!!.setOnTouchListener(ConsumeTouchListener)
        // The like icon's tag (1 or 0) is the state the click handler reads, so the icon and tag
        // are set together here and in updateLikeState.
        if (bean.isLike == 1) { //已收藏
            (findViewById<View?>(R.id.image_view_like) as ImageView).setImageResource(2131624160)
            (findViewById<View?>(R.id.image_view_like) as ImageView).setTag(1)
        } else {
            (findViewById<View?>(R.id.image_view_like) as ImageView).setImageResource(2131624040)
            (findViewById<View?>(R.id.image_view_like) as ImageView).setTag(0)
        }
        (findViewById<View?>(R.id.image_view_like) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggling happens only when promptLogin returns true. The icon itself changes
                // only after the server confirms, in updateLikeState.
                if (SessionManager.manager.promptLogin(this@CourseDetailActivity)) {
                    // The tag holds a boxed Int, so comparing it with 1 works by value.
                    if ((findViewById<View?>(R.id.image_view_like) as ImageView).getTag() == 1) updateLikeState(0)
                    else updateLikeState(1)
                }
            }
        })
        // A null banner gives an empty list.
        val items = ArrayList<ItemData>(bean.banner?.size ?: 0)
        if (null != bean.banner) {
            for (item in bean.banner!!) {
                // Each banner entry becomes an ItemData. selected marks entries with a non-empty
                // videoUrl, and the video URL itself is carried in tag.
                items.add(ItemData(0L, item.bannerUrl, item.linkUrl, "", "", "", "", null, selected = (null != item.videoUrl && 0 < item.videoUrl!!.length),
                    tag = item.videoUrl))
            }
        }
        // Auto-scroll is switched off when there are zero or one items.
        if (1 >= items.size) banner.setCanAutoScroll(false)
        banner.setItems(items)

        val param = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The container is cleared before adding the banner, so repeated binds neither stack
        // copies nor add a view that already has this parent.
        findViewById<FrameLayout>(R.id.course_detail_banner).removeAllViews()
        findViewById<FrameLayout>(R.id.course_detail_banner).addView(banner, param)

        (findViewById<View?>(R.id.image_view_vip) as ImageView).visibility = View.GONE
        // The bottom state is chosen in this order. The course counts as ended if c_status is 1 or
        // end_time has passed. Otherwise it splits into booked or not booked, and each case
        // switches to the live container from five minutes before c_time. If either time is null,
        // no container is chosen and earlier visibilities stay as they were.
        if (null != bean.end_time && null != bean.c_time) {
            if (1 == bean.c_status || bean.end_time!!.before(Date())) {
                // 课程结束
                (findViewById<View?>(R.id.image_view_vip) as ImageView).visibility = View.VISIBLE
                showBottomView(R.id.container_end)
                (findViewById<TextView?>(R.id.text_view_time_start) as TextView?)!!.text = DateFormatter.format(bean.c_time!!, "dd/MM HH:mm 开始")
                // The review button is hidden when isReview is 1, the same value that suppresses
                // the delayed review dialog.
                if (1 == bean.isReview) findViewById<TextView>(R.id.text_view_live_fell).visibility = View.GONE
                else findViewById<TextView>(R.id.text_view_live_fell).visibility = View.VISIBLE
                (findViewById<View?>(R.id.custom_course) as TextView?)?.setOnClickListener(CourseEndClickListener(0, this, bean))
                // Both ended-state buttons use the same listener class, told apart by its first
                // argument (0 or 1).
                findViewById<TextView>(R.id.text_view_live_fell).setOnClickListener(CourseEndClickListener(1, this, bean))
                // With a booking, custom equal to 1 shows custom_course_ed; otherwise
                // custom_course and the vip image are shown. Without a booking, only the white
                // "已结束" label remains.
                if (0 < bean.is_appoint) {
                    // 已预约
                    if (1 == bean.custom) {
                        (findViewById<View?>(R.id.image_view_vip) as ImageView).visibility = View.GONE
                        (findViewById<View?>(R.id.custom_course) as TextView?)!!.visibility = View.INVISIBLE
                        (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.visibility = View.VISIBLE
                    } else {
                        (findViewById<View?>(R.id.image_view_vip) as ImageView).visibility = View.VISIBLE
                        (findViewById<View?>(R.id.custom_course) as TextView?)!!.visibility = View.VISIBLE
                        (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.visibility = View.GONE
                    }
                } else {
                    // 暂无权限，已结束
                    (findViewById<View?>(R.id.image_view_vip) as ImageView).visibility = View.GONE
                    (findViewById<View?>(R.id.custom_course) as TextView?)!!.visibility = View.GONE
                    (findViewById<View?>(R.id.text_view_live_fell) as TextView?)!!.visibility = View.GONE
                    (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.visibility = View.VISIBLE
                    (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.setText("已结束")
                    (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.setTextColor(Color.WHITE)
                    (findViewById<View?>(R.id.custom_course_ed) as TextView?)!!.setBackgroundResource(2131230882)
                }
            } else if (bean.is_appoint > 0) {
                // 未开始，已预约
                val fiveMinutesLater = Date(System.currentTimeMillis() + (5 * 60 * 1000))
                // Example: with c_time at 10:00, at 9:54 "five minutes later" is 9:59, which is
                // not after c_time, so the booked layout shows. From just after 9:55 the live
                // container and countdown take over, and this lasts until end_time, because ended
                // courses were handled first.
                if (fiveMinutesLater.after(bean.c_time)) {
                    // 可以开启直播间
                    startCountdown(bean, true)
                } else {
                    // 即将开始，已预约
                    showBottomView(R.id.container_appoint_and_start)
                    (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.text = "已预约"
                    (findViewById<View?>(R.id.text_view_time_un_start) as TextView?)!!.text = DateFormatter.format(bean.c_time!!, "MM月dd日 HH:mm")
                    (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.background = ContextCompat.getDrawable(
                        this,
                        2131230854
                    )
                    (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.setTextColor(ContextCompat.getColor(this, 2131099751))
                    (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.setOnClickListener(CourseBuyClickListener(this,bean))
                }
            } else {
                // 未开始，未预约
                val fiveMinutesLater = Date(System.currentTimeMillis() + (5 * 60 * 1000))
                // Same five-minute window as the booked branch, but the live button books the
                // course first instead of navigating.
                if (fiveMinutesLater.after(bean.c_time)) {
                    // 可以开启直播间
                    startCountdown(bean, false)
                } else {
                    // 即将开始，未预约
                    showBottomView(R.id.container_appoint_and_start)
                    (findViewById<View?>(R.id.text_view_time_un_start) as TextView?)!!.text = DateFormatter.format(bean.c_time!!, "MM月dd日 HH:mm")
                    (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)?.setOnClickListener(CourseAppointClickListener(this, bean))
                }
            }
        }
    }

    /**
     * Shows the live container and advances progress_bar_detail once per second. Progress is
     * milliseconds elapsed since c_time, and max is the course length in milliseconds. For
     * example, a 60-minute course opened 10 minutes after start begins at 600,000 of 3,600,000.
     * When called up to five minutes early, the start value is negative and the bar stays at its
     * minimum until c_time.
     */
    fun startCountdown(data: CourseDetailBean, isAppointment : Boolean) {
        showBottomView(R.id.container_living)
        findViewById<TextView?>(R.id.text_view_living)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (SessionManager.manager.promptLogin(this@CourseDetailActivity)) {
                    // Booked users go straight to the live room. Everyone else books through
                    // sendSubscribeRequest, whose successful reload navigates to the live room.
                    if (isAppointment) CourseNavigator.navigate(this@CourseDetailActivity, data.leagueCourse(), entry = "课程详情页")
                    else sendSubscribeRequest()
                }
            }
        })
        (findViewById<View?>(R.id.progress_bar_detail) as ProgressBar).max =  (data.end_time!!.time - data.c_time!!.time).toInt()
        var progress = System.currentTimeMillis() - data.c_time!!.time
        // Cancels any earlier countdown first, so a reload never leaves two Timers updating the
        // same bar.
        countdownTimer?.cancel()
        countdownTimer = Timer()
        val timerTask = object : TimerTask() {
            public override fun run() {
                // progress grows by exactly 1000 per tick and is not re-read from the clock. The
                // first tick runs immediately, so the bar starts one second ahead of the real
                // elapsed time.
                progress += 1000
                // The view update is posted to ToastHelper.handler instead of touching the
                // ProgressBar from the Timer's own thread.
                ToastHelper.handler.post(object : Runnable { override fun run() {
                    (findViewById<View?>(R.id.progress_bar_detail) as ProgressBar?)!!.setProgress(progress.toInt())
                } })
                // The task cancels itself once progress passes max. The Timer thread stays alive
                // until onDestroy or the next startCountdown cancels it.
                if (progress > (findViewById<View?>(R.id.progress_bar_detail) as ProgressBar?)!!.max) {
                    cancel()
                }
            }
        }
        // Runs at a fixed one-second rate with no initial delay.
        countdownTimer?.scheduleAtFixedRate(timerTask, 0, 1000)
    }

    /**
     * action 1 likes the course and 0 removes the like. The icon and tag change only on code 0, so
     * a failed request leaves the old state and shows no message.
     */
    fun updateLikeState(action: Int) {
        ApiClient.post("/api/user/follow-course", mapOf("action" to action, "course_id" to courseId), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (0 == code) {
                    if (1 == action) {
                        (findViewById<View?>(R.id.image_view_like) as ImageView).setImageResource(2131624160)
                        (findViewById<View?>(R.id.image_view_like) as ImageView).tag = 1
                    } else {
                        (findViewById<View?>(R.id.image_view_like) as ImageView).setImageResource(2131624040)
                        (findViewById<View?>(R.id.image_view_like) as ImageView).setTag(0)
                    }
                }
            }
        }, CourseDetailBean::class)
    }

    /**
     * 加载课程详情，isGotoBroadcast 为 true 时加载完成后进入直播
     */
    fun loadCourseDetail(isGotoBroadcast : Boolean = false) {
        // Every reload goes through this method. The response is ignored if the page is gone, the
        // code is non-zero or data is null.
        ApiClient.get("/api/course/course_detail/$courseId", null,
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    if (isAlive && 0 == code && null != data) {
                        // A payload that is not a CourseDetailBean sets courseDetail to null
                        // without rebinding, so later clicks that read it do nothing.
                        courseDetail = data as? CourseDetailBean
                        if (null != courseDetail) {
                            bindCourseDetail(courseDetail!!)
                            // Navigation happens only after the bind, so the page behind the live
                            // room already shows the booked state.
                            if (isGotoBroadcast) CourseNavigator.navigate(this@CourseDetailActivity, courseDetail!!.leagueCourse(),
                                entry = "课程详情页")
                        }
                    }
                }
            }, CourseDetailBean::class)
    }

    /**
     * Books the course from the live button. On success it reloads with isGotoBroadcast true, so
     * the reload's callback opens the live room, and it sends course_status_change. Failures are
     * silent here, unlike in requestSubscribe.
     */
    private fun sendSubscribeRequest() {
        ApiClient.post("/api/curriculum/", mapOf("course_id" to courseId, "entry" to "课程详情页预约"), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (successCode == code && null != data) {
                    loadCourseDetail(true)
                    val application = FitApplication.getApp()
                    val intent = Intent("course_status_change")
                    // setPackage limits delivery to receivers in this app, including the one this
                    // activity registered.
                    intent.setPackage(application.packageName)
                    application.sendBroadcast(intent)
                }
            }
        }, CourseSubscribeBean::class)
    }

    /**
     * Books the course from the appoint button. On success it either shows the server-driven popup
     * or marks the button as booked right away, then broadcasts and reloads, so the next bind
     * redraws the button from the response. subscribeFailCode and all other codes show two
     * different resource strings.
     */
    fun requestSubscribe() {
        ApiClient.post("/api/curriculum/", mapOf("course_id" to courseId, "entry" to "课程详情页预约"), object : ApiClient.RequestCallback {
            public override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (successCode == code && null != data) {
                    var popup = false
                    val subscribeBean = data as? CourseSubscribeBean
                    if (null != subscribeBean) {
                        // popup stays false when the payload is not a CourseSubscribeBean, which
                        // leads to the plain "booked" toast path.
                        popup = subscribeBean.popup
                    }
                    if (popup) {
                        showCoursePopup()
                    } else {
                        ToastHelper.show("预约成功", true)
                        (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.background = ContextCompat.getDrawable(this@CourseDetailActivity, 2131230893)
                        (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.text = "已预约"
                        (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.setTextColor(ContextCompat.getColor(this@CourseDetailActivity, 2131099752))
                        (findViewById<View?>(R.id.text_view_appoint_course) as TextView?)!!.tag = 1
                    }
                    // The broadcast and reload happen in both popup and non-popup cases, after the
                    // local button change.
                    val application = FitApplication.getApp()
                    val intent = Intent("course_status_change")
                    intent.setPackage(application.packageName)
                    application.sendBroadcast(intent)
                    loadCourseDetail()
                } else if (subscribeFailCode == code) {
                    ToastHelper.show(resources.getString(2131755135), true)
                } else {
                    ToastHelper.show(resources.getString(2131755134), true)
                }
            }
        }, CourseSubscribeBean::class)
    }

    /**
     * Fetches a popup of type course_pop and shows it through OverlayView. Only a click at
     * position 1 acts: it opens skipUrl in WebActivity, or, when skipUrl is null, the invite URL
     * with the user's token appended. A non-zero code or an unexpected payload shows nothing.
     */
    fun showCoursePopup() {
        ApiClient.get("/api/version/new_get_popup",
            mapOf("pop_type" to "course_pop"), object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    if (0 == code && null != data) {
                        val popModel = data as? CustomPopModel
                        if (null != popModel) {
                            OverlayView.showCustomPop(this@CourseDetailActivity, popModel, object : OverlayView.OnPopClickListener { override fun onPopClick(pos: Int, view: View) {
                                if (1 == pos) {
                                    if (null != popModel.skipUrl) {
                                        val intent = Intent(this@CourseDetailActivity, WebActivity::class.java)
                                        intent.putExtra("url", popModel.skipUrl!!)
                                        startActivity(intent)
                                    } else {
                                        val intent = Intent(this@CourseDetailActivity, WebActivity::class.java)
                                        intent.putExtra("url", ApiUrls.invitedUrl + SessionManager.manager.user.token)
                                        startActivity(intent)
                                    }
                                }
                            } }, "课程详情页", "预约成功得免单")
                        }
                    }
                }
            }, CustomPopModel::class)
    }

    private val TAG = "DFADFAF"

    companion object {
        val DEFAULT_LIMIT: Int = 10
        /**
         * These match the actions registered in onCreate and sent by the subscribe methods, which
         * pass the same literal strings.
         */
        const val KEY_COURSE_STATUS_CHANGE = "course_status_change"
        const val KEY_REVIEW_COACH = "review_coach"

        /**
         * The request code the custom replay page is opened with; onActivityResult reloads on it.
         */
        fun requestCode() = 10

        /**
         * Static entry point that forwards to the activity's own setFullScreen for callers that
         * hold a CourseDetailActivity.
         */
        fun setFullScreenMode(activity: CourseDetailActivity, isFullScreen: Boolean) {
            activity.setFullScreen(isFullScreen)
        }
    }
}
