/*
 * Shows one course's detail screen. onCreate reads the course id from the launching intent, sizes
 * the banner, wires the click handlers and requests the course detail; the response fills the
 * views through showCourseDetail. showCourseDetail also sets the subscribe button's label from the
 * course's status, end time, appointment flag and start time, and onClick branches on that label
 * text to either post a subscription or open the live room for a result. A tap on the play button
 * swaps the banner for the video player, and setFullscreen resizes the player and locks page
 * scrolling while it is fullscreen. A single "view_class_detail" analytics event is sent once
 * details are loaded, and onDestroy broadcasts "course_status_change" when a course shown as not
 * finished has since passed its end time.
 */
package com.beldanex.league.course

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.common2.AppConfig
import app.course.listener.CoachAttentionClickListener
import app.course.listener.CourseDetailBufferingListener
import app.course.listener.CourseDetailFinishListener
import app.course.listener.CourseDetailFullscreenListener
import app.course.listener.CourseDetailPlayerStateListener
import app.course.listener.CourseSubscribeCallback
import app.net.ApiClient
import app.net.ApiUrls
import app.device.ShareStatusManager
import app.device.TagRepository
import app.util.DateFormatter
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.KvStore
import app.util.ShareManager
import app.util.ToastHelper
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.course.bean.CourseSubscribeBean
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.JumpHelper
import com.beldanex.league.web.WebActivity
import kotlinx.android.synthetic.main.activity_course_detail1.*
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import kotlin.math.abs

class CourseDetailActivity1() : BaseActivity(), View.OnClickListener {
    /**
     * Holds the last successful detail response and stays null until loadCourseDetail gets a bean
     * of the right type; reportCourseView and onMenuClick skip their course-specific work while it
     * is null.
     */
    var courseDetail: CourseDetailBean? = null
    var isVideoFullscreen = false
    /**
     * Set from the detail response in showCourseDetail; the play button passes it to the player,
     * and onKeyDown routes back presses to the player only when it is non-empty.
     */
    var videoUrl: String? = null
    /**
     * Makes reportCourseView send its event at most once per activity instance, however many
     * clicks or scrolls call it.
     */
    var hasTracked = false
    /**
     * Replaced in onCreate by the "course_id" extra, which gives 0 when the extra is absent; the
     * detail path, the subscribe request and the share URL all use it.
     */
    var courseId: Long = 224
    val reviewRequestCode = 10006

    /**
     * In fullscreen the player fills its parent and the scroll view loses its padding. Otherwise
     * the player is 16:9 of the screen width and the bottom padding is 44 dp, rounded. Example:
     * density 3 gives 3*44+0.5 = 132.5, so 132 px; width 1080 gives 9720/16 = 607 px by integer
     * division.
     */
    fun setFullscreen(fullscreen: Boolean) {
        var params: ViewGroup.LayoutParams = course_detaile_video_play!!.layoutParams
        if (fullscreen) {
            course_detaile_scroll_view.setPadding(0, 0, 0, 0)
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            course_detaile_scroll_view.setPadding(0, 0, 0, (FitApplication.getInstance().resources.displayMetrics.density * 44 + 0.5f).toInt())
            val width = DeviceInfo.screenWidth
            params.width = width
            params.height = (width * 9) / 16
        }
        course_detaile_video_play.layoutParams = params
        // Replaced on every call, so the scroll view swallows touches only while fullscreen (see
        // FullscreenTouchListener).
        course_detaile_scroll_view.setOnTouchListener(FullscreenTouchListener(fullscreen))
    }

    /**
     * The subscribe button stays disabled until a response with code 0 and a CourseDetailBean
     * arrives, so onClick cannot act on the layout's initial label; after any other response it
     * stays disabled.
     */
    fun loadCourseDetail() {
        txt_have_subscribe.setEnabled(false)
        ApiClient.request<CourseDetailBean>(ApiClient.Method.GET, "/api/course/course_detail/$courseId", null, object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                // The callback can arrive after the screen has gone, so views are only touched
                // while the activity is alive.
                if (!this@CourseDetailActivity1.isAlive) return
                if (code == 0 && data != null) {
                    this@CourseDetailActivity1.courseDetail = data as? CourseDetailBean
                    if (this@CourseDetailActivity1.courseDetail != null) {
                        txt_have_subscribe!!.setEnabled(true)
                        this@CourseDetailActivity1.showCourseDetail(this@CourseDetailActivity1.courseDetail!!)
                    }
                }

            }
        })
    }

    var retryCount = 0

    /**
     * Both a tap on the layout and any single scroll step larger than 50 px try the once-only view
     * report. The scroll listener is registered only on API 23 (M) and later, where
     * View.setOnScrollChangeListener exists; on older devices only taps report.
     */
    fun bindClickListeners() {
        course_detaile_layout.setOnClickListener {
            reportCourseView(courseDetail)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            course_detaile_scroll_view.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    if (abs(scrollY - oldScrollY) > 50)
                        reportCourseView(courseDetail)
                }
            })
        }
    }

    /**
     * Uses the same full-width 16:9 box as the non-fullscreen player, so replacing the banner with
     * the player keeps the same height; for example, a width of 720 gives a height of 405.
     */
    fun resizeBanner() {
        var bannerParams = img_banner!!.layoutParams
        bannerParams.width = DeviceInfo.screenWidth
        val width = DeviceInfo.screenWidth
        bannerParams.height = (width * 9) / 16
        img_banner.layoutParams = bannerParams
    }

    override fun showTitleBar(): Boolean {
        return true
    }
    fun loadPopup() {
        ApiClient.request<CustomPopModel>(ApiClient.Method.GET, "/api/version/new_get_popup", mapOf("pop_type" to "course_pop"), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, msg: String?) {
                if (code == 0 && data != null) {
                    var customPopModel = data as? CustomPopModel
                    if (customPopModel != null) {
                        OverlayView.showCustomPop(this@CourseDetailActivity1, customPopModel, object : OverlayView.OnPopClickListener {
                            override fun onPopClick(index: Int, view: View) {
                                if (index == 1) {
                                    if (customPopModel.skipUrl!=null) JumpHelper.jumpWebPage(this@CourseDetailActivity1, customPopModel.skipUrl!!)
                                    else JumpHelper.jumpWebPage(this@CourseDetailActivity1, ApiUrls.invitedUrl + SessionManager.manager.user.getToken())

                                }
                            }
                        }, "课程详情页", "预约成功得免单")
                    }
                }

            }
        })
    }

    /**
     * Only a non-null result intent with result code 1 is handled. When it carries is_show_review,
     * the coach review dialog is scheduled one second later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            when {
                resultCode != 1 -> {
                }
                else -> {
                    val finish = it.getBooleanExtra("finish", false)
                    val id: Long = it.getLongExtra("id", 0)
                    var coachId: Long = it.getLongExtra("coach_id", 0)
                    if (it.getBooleanExtra("is_show_review", false)){
                        // The activity may finish during the one-second delay, so isAlive is
                        // checked again inside the posted block.
                        ToastHelper.handler.postDelayed({
                            if (!this@CourseDetailActivity1.isAlive) return@postDelayed
                                // The review dialog is offered only after the course's start time
                                // has passed; a null start time means no dialog.
                                if (courseDetail!!.c_time != null && courseDetail!!.c_time!!.before(Date())) {
                                    //开课后展示评论
                                    val reviewEventData = com.beldanex.league.plan.data.DialogRattingCoachEventData(
                                        courseDetail!!.cur_id,
                                        courseDetail!!.course_name,
                                        courseDetail!!.course_type_id,
                                        courseDetail!!.coach_sex,
                                        courseDetail!!.coach_name ?: "",
                                        courseDetail!!.c_time,
                                        courseDetail!!.end_time,
                                        "课程详情页面",
                                        courseDetail!!.id.toString()
                                        );
                                    // The coach id and id come from the result extras, each 0 when
                                    // absent, and the event data comes from the loaded course.
                                    DialogLiveFell.newInstance(coachId, id, reviewEventData).show(
                                        this@CourseDetailActivity1.getSupportFragmentManager(),
                                        "review_coach")
                                    // Records a screen view for the dialog. Any exception is
                                    // printed and does not stop the exposure log below.
                                    try {
                                        var properties = JSONObject();
                                        properties.put("\$title", "评论弹窗页") //页面title
                                            .put("\$screen_name", "com.beldanex.league.plan.fragment.dialog.DialogRattingCoach")
                                        SensorsDataAPI.sharedInstance().trackViewScreen(null, properties)
                                    } catch (e: Exception) {
                                        e.printStackTrace();
                                    }
                                    OverlayView.logPopupExposure(reviewEventData.source, "评价课程");
                                }
                        }, 1000L)
                    }
                }
            }
        }
    }

    /**
     * Every click first tries the once-only view report, then branches on the clicked view's id.
     */
    override fun onClick(v: View?) {
        reportCourseView(courseDetail)
        when (v?.id) {
            // Hides the banner and play button, shows the player with user controls, applies
            // non-fullscreen sizing and fit resize mode, and only then passes the video URL.
            R.id.img_video_play -> {
                img_video_play.visibility = View.GONE
                img_banner.visibility = View.GONE
                course_detaile_video_play.visibility = View.VISIBLE
                course_detaile_video_play.setUserController(true)
                setFullscreen(false)
                course_detaile_video_play.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                course_detaile_video_play.setVideoUrl(videoUrl)
            }
            R.id.txt_have_subscribe -> {
                // The action depends on the label that setSubscribeState last wrote. An empty
                // label, the finished label or any other unmatched text does nothing.
                val statusStr = txt_have_subscribe.getText().toString()
                if (!statusStr.isNullOrEmpty()) {
                    if (statusStr == (resources.getString(R.string.course_subscribe_class))) {
                        // Posts the subscription with the course id and an entry tag;
                        // CourseSubscribeCallback handles the result and receives this activity.
                        ApiClient.request<CourseSubscribeBean>(ApiClient.Method.POST, "/api/curriculum/",
                                mapOf("course_id" to courseId, "entry" to "课程详情页预约"),
                                CourseSubscribeCallback(this))
                    } else if (statusStr == (resources.getString(R.string.course_btn_live)) || statusStr == (resources.getString(R.string.course_to_live)) || statusStr == (resources.getString(R.string.course_playing))) {
                        // Any of the three live labels opens the live room, started for a result
                        // so review extras can come back to onActivityResult; if leagueCourse()
                        // returns null, nothing is started.
                        val leagueCourse: LeagueCourse? = courseDetail?.leagueCourse()
                        if (leagueCourse != null) {
                            val intent = Intent(this@CourseDetailActivity1, LiveRoomActivity::class.java)
                            intent.putExtra("COURSE", leagueCourse)
                            intent.putExtra("source", "课程详情页")
                            startActivityForResult(intent, 1)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before any synthetic view property below is read.
        setContentView(R.layout.activity_course_detail1)
        intent?.let {
            courseId = it.getLongExtra("course_id", 0)
        }
        if (DeviceInfo.isDebug) {
            run {
                arrayOf<TextView>(
                    txt_course_coach, txt_desc, txt_user, txt_course_advice
                )
            }.forEach { textView ->
                (textView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    width = (3f * this.width / application.resources.displayMetrics.density).toInt()
                    textView.layoutParams = this
                }
            }
        }
        resizeBanner()
        txt_have_subscribe.setOnClickListener(this)
        img_video_play.setOnClickListener(this)
        coach_attention.setOnClickListener(CoachAttentionClickListener(this));
        // The request is asynchronous; the views are filled later in its callback.
        loadCourseDetail()
        ShareStatusManager.refreshAll()
        bindClickListeners()
    }

    override fun isImageDeep() = false
    override fun statusBarColor() = -1

    /**
     * Returning true consumes every touch on the scroll view, so the page cannot scroll under a
     * fullscreen player; returning false leaves normal scrolling alone.
     */
    class FullscreenTouchListener(private val isFullscreen: Boolean) : View.OnTouchListener {
        override fun onTouch(view: View?, event: MotionEvent?) = isFullscreen

    }

    /**
     * subscribeState is 0 only when showCourseDetail found the course not finished. If its end
     * time has passed by the time the screen closes, a "course_status_change" broadcast is sent
     * through the application context. The player is then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        courseDetail?.let {
            val endTime = it.end_time
            if (subscribeState == 0 && endTime != null && endTime.before(Date())) {
                // notify
                FitApplication.context.sendBroadcast(Intent("course_status_change"))
            }
        }
        course_detaile_video_play.release()
    }

    /**
     * Whenever a video URL exists, the back key goes to the player and its return value is used as
     * is, so the player decides whether the press is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !videoUrl.isNullOrEmpty()) {
            return course_detaile_video_play.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The menu index is ignored. The method saves the share flag, logs and counts the event, and
     * builds share tracking data from the loaded course (or clears it when none is loaded). It
     * then opens the configured share URL with every "ID" replaced by the course id, because
     * Kotlin's replace substitutes all occurrences.
     */
    override fun onMenuClick(index: Int) {
        KvStore.put("course_detail_share", true)
        Log.w("fit", "Log envent  key = " + "course_detail_share_button")
        MobclickAgent.onEvent(FitApplication.getInstance(), "course_detail_share_button")
        courseDetail?.run {
            TagRepository.courseDate = com.beldanex.league.model.ClickShareCourseDate("三级页面分享", "三级页面分享", "图片", "", false, "", "课程",
                this.id, this.course_name ?: "", this.course_type_id, this.coach_sex, this.coach_name
                    ?: "", "三级页面分享", "课程")
            ShareManager.trackClickShareButton(TagRepository.courseDate)
        } ?: run {
            TagRepository.courseDate = null
        }
        JumpHelper.jumpWebPage(this@CourseDetailActivity1,
                AppConfig.courseDetailShareUrl.replace("ID", courseId.toString()))
    }

    /**
     * Sends action 1 to follow and 0 to unfollow. When the activity is alive and the server
     * returns code 0, the button gets the same styles showCourseDetail uses for the followed or
     * not-followed state. In any other case a toast shows the server message, or a fallback text
     * if there is none.
     */
    fun followCoach(id: Long, isChecked: Boolean) {
        ApiClient.request<CourseDetailBean>(ApiClient.Method.POST, "/api/user/follow",
                mapOf("coach_id" to id,
                        "action" to (if (isChecked) 1 else 0),//关注传1取消传0
                        "entry" to "三级页面"),
                object : ApiClient.RequestCallback {
                    override fun requestFinished(code: Int, data: Any?, msg: String?) {
                        if (this@CourseDetailActivity1.isAlive && code == 0) {
                            if (isChecked) {
                                coach_attention.setBackground(getDrawable(R.drawable.shape_solid_12101e_4));
                                coach_attention.setTextColor(resources.getColor(R.color.ffd240))
                                coach_attention.setText(getString(R.string.to_attention))
                                ToastHelper.makeToast(getString(R.string.attention_note), true)
                            } else {
                                coach_attention.setBackground(getDrawable(R.drawable.btn_bg_12101e_ffd240));
                                coach_attention.setTextColor(resources.getColor(R.color.page_bg))
                                coach_attention.setText(getString(R.string.attention))
                                ToastHelper.makeToast(getString(R.string.cancle_attention_note), true)
                            }
                        } else {
                            ToastHelper.makeToast(msg ?: (if (isChecked)
                                "关注失败" else "取消关注失败"), true)
                        }
                    }
                })
    }

    /**
     * Sends the event only with a non-null detail, tracking not yet done, a start time, and a
     * formatted date containing a space; class_date is the text before the first space. Duration
     * is in minutes: a start of 19:00 and an end of 19:45 give 2,700,000 ms / 60000 = 45. A
     * missing end time gives a null duration, and the loop puts "" for every null value.
     */
    fun reportCourseView(courseDetail: CourseDetailBean?) {
        if (null != courseDetail && !hasTracked) {
            var dateTime = courseDetail.c_time
            if (null != dateTime) {
                var timeDesc = DateFormatter.formatDate(dateTime)
                var source = intent.getStringExtra("source") ?: ""
                if (timeDesc != null && !timeDesc.isEmpty() && timeDesc.contains(" ")) {
                    val diffTime: Long? = courseDetail!!.end_time?.let { (it.time - courseDetail!!.c_time!!.time) / 60000 }
                    val params = mapOf(
                            "entry" to source,
                            "class_id" to courseDetail.id,
                            "class_name" to courseDetail.course_name,
                            "class_type" to AppConfig.formatSeriesName(courseDetail.course_type_id),
                            "coach_gender" to courseDetail.coach_sex,
                            "course_label" to courseDetail.type_name,
                            "coach_name" to courseDetail.coach_name,
                            "class_duration" to diffTime,
                            "class_start_time" to DateFormatter.formatDate(dateTime, "HHmm"),
                            "class_date" to timeDesc.split(" ")[0],
                            "day_of_the_week" to DateUtils.getWeekday(timeDesc)
                    )
                    try {
                        var properties = JSONObject()
                        for (entry in params) {
                            properties.put(entry.key, entry.value ?: "")
                        }
                        SensorsDataAPI.sharedInstance().track("view_class_detail", properties)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Set after the attempt even when building the JSON failed, so the event is
                    // never retried on this screen.
                    hasTracked = true
                }
            }
        }
    }

    /**
     * Stays -1 until showCourseDetail shows a course that is not finished, then becomes 0;
     * onDestroy reads it.
     */
    var subscribeState = -1;

    @SuppressLint("SetTextI18n")
    fun showCourseDetail(d: CourseDetailBean) {
        setTitle(d.course_name)
        txt_coach_name.setText(d.coach_name)
        txt_coach_effect.setText(d.course_effect)
        txt_course_des_content.setText(d.course_desc)
        txt_suitable_user.setText(d.course_suitable)
        var builder = StringBuilder()
        var k = 1
        // Numbers the suggestions from 1, one per line; for example, ["a","b"] becomes
        // "1.a\n2.b\n", and a null list leaves the text empty.
        d.course_suggest?.forEach { s ->
            builder.append(k++.toString() + "." + s + "\n")
        }

        txt_course_advice_content.setText(builder.toString())

        txt_assist.setText(d.auxiliaryTool);
        txt_attention.setText(d.needMatter)
        val isFollow = d.follow
        if (isFollow == 1) {

            coach_attention.setBackground(getDrawable(R.drawable.shape_solid_12101e_4));
            coach_attention.setTextColor(resources.getColor(R.color.ffd240))
            coach_attention.setText(getString(R.string.to_attention))
        } else {
            coach_attention.setBackground(getDrawable(R.drawable.btn_bg_12101e_ffd240));
            coach_attention.setTextColor(resources.getColor(R.color.page_bg))
            coach_attention.setText(getString(R.string.attention))
        }
        // The time line is built only when a start time is present.
        d.c_time?.let {
            txt_detail_time.setText("${resources.getString(R.string.course_time)} ${PlatformScheduler.a(it, "yyyy-MM-dd", null, 2)} ${PlatformScheduler.a(it, "EEE", null, 2)} ${PlatformScheduler.a(it, "HH:mm - ", null, 2)} ${d.end_time?.let { endTime -> PlatformScheduler.a(endTime, "HH:mm", null, 2) }}")
        }

        Glide.with(this).load(d.coach_image).into(img_coach_head)
        Glide.with(this).load(d.image_url).into(img_banner)
        videoUrl = d.video_url
        // The player listeners and the visible play button are set up only when the video URL is
        // non-empty.
        if (videoUrl.isNullOrEmpty()) {

        } else {
            course_detaile_video_play.setStateListener(CourseDetailPlayerStateListener(this@CourseDetailActivity1))
            course_detaile_video_play.setVideoLoadingListener(CourseDetailBufferingListener(this@CourseDetailActivity1))
            course_detaile_video_play.setOrientationChangeListener(CourseDetailFullscreenListener(this@CourseDetailActivity1))
            course_detaile_video_play.setVideoBackListener(CourseDetailFinishListener(this@CourseDetailActivity1))

            img_video_play.visibility = View.VISIBLE
        }

        courseDetail?.run {
            val endTime = courseDetail!!.end_time
            // A course counts as finished when c_status is 1 or its end time has passed; it then
            // gets the finished label in grey, which onClick does not act on.
            if (courseDetail!!.c_status == 1 || (endTime != null && endTime.before(Date()))) {
                //已结束
                val text = resources.getString(R.string.course_have_course_finish)
                setSubscribeState(text, resources.getColor(R.color.EAEAEA), resources.getColor(R.color.page_bg))
            } else {
                // Marks the course as shown not finished; onDestroy uses this to decide on the
                // broadcast.
                if (subscribeState < 0) subscribeState = 0
                // When is_appoint is positive, the label depends on the start time. For example, a
                // start of 10:00, a current time of 10:05 and an end of 11:00 give the playing
                // label, and any time before 10:00 gives the to-live label. Without an
                // appointment, the label is subscribe.
                if (courseDetail!!.is_appoint > 0) {
                    if (Date().after(courseDetail!!.c_time)) {
                        val text = resources.getString(R.string.course_playing)
                        setSubscribeState(text, resources.getColor(R.color.btn_subscribe_bg), resources.getColor(R.color.page_bg))
                    } else {
                        val text = resources.getString(R.string.course_to_live)
                        setSubscribeState(text, resources.getColor(R.color.btn_subscribe_bg), resources.getColor(R.color.page_bg))
                    }
                } else {
                    val text = resources.getString(R.string.course_subscribe_class)
                    setSubscribeState(text, resources.getColor(R.color.btn_subscribe_bg), resources.getColor(R.color.page_bg))
                }
            }
        }
    }

    /**
     * The text written here is exactly what onClick compares against, so any label set here must
     * match the string resources that onClick checks.
     */
    fun setSubscribeState(statusStr: String, bgColor: Int, textColor: Int) {
        txt_have_subscribe?.text = statusStr
        txt_have_subscribe?.setTextColor(textColor)
        txt_have_subscribe.setBackgroundColor(bgColor)
    }

    override fun sensorTitle() = "课程详情"
}
