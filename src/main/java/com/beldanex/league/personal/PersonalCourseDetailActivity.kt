/*
 * Shows the detail page of one small-group personal course. The course id comes from the launching
 * intent, loadCourseDetail fetches the course, and bindCourse fills the coach, text sections,
 * title, banner and like state from the result. The bottom area is one of three panels switched by
 * selectBottomView. Which panel shows depends on whether the course has ended, whether it starts
 * within five minutes (then startCountdown drives a progress timer) or later. updateBottomView and
 * updateVipIcon then set the action panel and the VIP badge from status, capacity and the current
 * user, while broadcasts for status changes or coach reviews trigger a full reload through the
 * private request helper.
 */
package com.beldanex.league.personal

import app.ui.model.ItemData as BannerItem
import app.common2.AppConfig as ApiConfig
import app.net.ApiClient
import app.net.ApiCallback as ApiRequest
import app.common2.AppConfig
import app.util.DateFormatter
import app.util.FontLoader as FontManager
import app.util.ImageLoader
import app.util.ToastHelper as MainHandler
import app.util.CourseNavigator as MemberPurchaseHelper
import app.util.NameFormatter
import app.util.TextHighlighter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.sxu.starratingbar.StarRatingBar
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.CommentResultBean
import com.beldanex.league.model.PersonalCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.personal.view.PersonalCourseDetaileBottomView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.utils.CustomTypefaceSpan
import com.beldanex.league.view.FontTextView
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import java.lang.ref.WeakReference
import java.net.URL
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Registers itself with the application's activity stack when created and pops itself on back,
 * releasing the banner before it leaves.
 */
class PersonalCourseDetailActivity : BaseActivity() {
    /**
     * loadCourseDetail only enqueues an asynchronous call here; the response is bound later by
     * bindCourse, which relies on the banner and bottom panel ids set up further down.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.course_personal_detailace)
        (applicationContext as FitApplication).pushActivity(WeakReference<Activity>(this))
        if (intent != null) {
            // A missing extra yields 0, which replaces the field's initial value of 224.
            courseId = intent!!.getLongExtra("course_id", 0)

            loadCourseDetail()
        }

        // 设置title的高度：状态栏高度 + 44dp
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Stays 0 when the platform dimension is not found, so the bar is then only 44dp tall.
        var statusBarHeight = 0

        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
            Log.d("TAG", "---StatusBarHeight=" + statusBarHeight)
        }
        val tlTitle = findViewById<View>(R.id.linear_layout_title_bar) as ConstraintLayout

        // Converts 44dp to pixels with rounding: at density 3.0, 44 * 3 + 0.5 = 132.5 truncates to
        // 132, so with a 72px status bar the bar becomes 204px.
        tlTitle.layoutParams.height = statusBarHeight + (44 * FitApplication.context.resources.displayMetrics.density + 0.5f).toInt()

        val nestedScrollview = findViewById<NestedScrollView>(R.id.nested_scrollView)
        nestedScrollview.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

        }

        banner = Banner(this)
        var parent = findViewById<RelativeLayout>(R.id.land_video_play)
        // The banner gets the landscape video container, and its callback passes the full-screen
        // flag on to setFullScreen.
        banner.setControlContainer(parent, { fullScreen ->
            setFullScreen(fullScreen)
        })

        // Auto-scroll and item clicks are turned off and the controller is shown, so the banner
        // acts as a manual media viewer.
        banner.setCanAutoScroll(false)
        banner.setShowController(true)
        banner.setCanClick(false)

        banner.setOnItemClickListener { _, _, _ ->
        }

        request<EmptyModel>("/api/course/grade", ApiClient.Method.GET, mapOf("small_course_id" to courseId), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
            }
        })

        // These are the ids of the three mutually exclusive bottom panels. selectBottomView shows
        // the one equal to its argument and hides the rest, so an id outside this list leaves all
        // three hidden.
        bottomViewIds.add(2131297030)
        bottomViewIds.add(2131297022)
        bottomViewIds.add(2131296537)

        findViewById<ImageView>(R.id.image_view_back)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.image_view_share)?.setOnClickListener {
            // Fills the share URL template with the current user id and shares it together with
            // two string resources.
            MemberPurchaseHelper.share(this,
                    String.format(ApiConfig.shareUrl(), SessionManager.manager.getUserId().toString()),
                    resources.getString(2131755541), resources.getString(2131755542), "")
        }
        findViewById<LinearLayout>(R.id.linear_into_detail).setOnClickListener {
            // Does nothing until a detail response has set course; a course without a coach opens
            // the coach page with id 0.
            val current = course
            if (current != null) {
                val coachId = current.coach?.id ?: 0L
                (applicationContext as FitApplication).trimActivityStack()
                val coachIntent = CoachDetaileActivity.createIntent(this, coachId)
                // These extras tell the coach page that it was opened from a small-class personal
                // course detail.
                coachIntent.putExtra("is_psersonal_course", true)
                coachIntent.putExtra("entry", "小班私教 课程详情")
                startActivity(coachIntent)
            }
        }

        // Both actions trigger the same full reload, so any status change or new review re-runs
        // bindCourse with fresh data.
        val filter = IntentFilter().apply {
            addAction("review_coach")
            addAction("course_status_change")
        }
        // Paired with unregisterReceiver in onDestroy; registering and unregistering in these two
        // callbacks keeps each register matched by exactly one unregister.
        registerReceiver(statusReceiver, filter)

    }

    /**
     * Cancels the countdown timer so its task stops posting progress updates after the page is
     * gone; timer is still null if no countdown ever started.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(statusReceiver)
        timer?.cancel()

    }

    val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {

                "course_status_change" -> {
                    this@PersonalCourseDetailActivity.loadCourseDetail()
                }

                "review_coach" -> {
                    this@PersonalCourseDetailActivity.loadCourseDetail()

                }
            }
        }
    }


    val tagString: String = "DFADFAF"
    /**
     * Only a fallback value, since onCreate overwrites it from the intent whenever an intent is
     * present.
     */
    var courseId: Long = 224
    var bottomViewIds: ArrayList<Int> = java.util.ArrayList<Int>()
    /**
     * Holds the last successfully parsed detail and is null until the first response arrives; the
     * coach link and updateVipIcon read it.
     */
    var course: `PersonalCourse`? = null
    lateinit var banner: Banner
    /**
     * Every id in the list is looked up with findViewById, so all three panels must exist in the
     * layout.
     */
    fun selectBottomView(id: Int) {
        bottomViewIds.forEach {
            if (it != id) {
                findViewById<View>(it).visibility = View.GONE

            } else {

                findViewById<View>(id).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sends [params] to [path] relative to the API base URL (as query parameters for GET,
     * as a JSON body otherwise) and delivers the response parsed as [T] to [callback].
     */
    private inline fun <reified T : Any> request(path: String, method: ApiClient.HttpMethod, params: Map<String, Any>?, callback: ApiClient.RequestCallback) {
        val client = ApiClient.instance
        val baseUrl = ApiConfig.instance.baseUrl()
        // Resolution follows java.net.URL rules, so a path starting with a slash replaces the
        // whole path of the base URL and keeps only its scheme and host.
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI $path $baseUrl")
            null
        }
        val finalUrl = url.toString()
        // For GET, each param becomes a query parameter via toString; a courseId of 224 is sent as
        // course_id=224.
        val httpRequest = if (method == ApiClient.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            params?.forEach { (key, value) -> urlBuilder.addQueryParameter(key, value.toString()) }
            client.newRequest().url(urlBuilder.build()).build()
        } else {
            // For other methods the params map is serialized into a JSON body instead, and a null
            // map gives an empty object.
            val json = if (params != null) JSONObject(params) else JSONObject()
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val builder = client.newRequest()
            builder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> builder.method("POST", body)
                ApiClient.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        // ApiRequest receives the callback, the path and the class of T. Passing T::class is why
        // this function must be inline with a reified T.
        client.httpClient().newCall(httpRequest).enqueue(ApiRequest(callback, true, path, T::class))
    }

    fun loadCourseDetail() {
        request<PersonalCourse>("/api/small_course/course_detail", ApiClient.Method.GET, mapOf("course_id" to courseId), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
                // Results are ignored once isAlive is false, when the code is not 0, or when data
                // is null.
                if (isAlive && code == 0 && data != null) {
                    // A body that is not a PersonalCourse sets course to null, which skips
                    // binding.
                    this@PersonalCourseDetailActivity.course = data as? PersonalCourse
                    this@PersonalCourseDetailActivity.course?.let { bindCourse(it) }

                }
            }
        })
    }

    /**
     * Action 1 follows the course and any other value unfollows it. The icon changes only when the
     * server answers with code 0.
     */
    fun updateFollow( action: Int) {
        request<CourseDetailBean>("/api/user/follow-course", ApiClient.Method.POST,
                mapOf("action" to action, "small_course_schedule_id" to courseId), object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, data: Any?, message: String?) {
                if (code == 0) {

                    if (action == 1) {


                        findViewById<ImageView>(R.id.image_view_like).setImageResource(R.mipmap.like_red)
                        // The tag mirrors the follow state so the like click handler in bindCourse
                        // can read it back and send the opposite action.
                        findViewById<ImageView>(R.id.image_view_like).setTag(1);
                    } else {
                        findViewById<ImageView>(R.id.image_view_like).setImageResource(R.mipmap.like_gray)
                        findViewById<ImageView>(R.id.image_view_like).setTag(0);
                    }

                }
            }

        })

    }


    @SuppressLint("SetTextI18n")
    fun bindCourse(course: PersonalCourse) {

        request<CommentResultBean>("/api/course/course-comment", ApiClient.Method.GET,
                mapOf("course_type_id" to (this.course?.courseBrandId ?: 0), "detail_type_id" to (this.course?.courseType ?: 0)),
                object : ApiClient.RequestCallback {
                    override fun requestFinished(code: Int, data: Any?, message: String?) {
                    }
                })

        ImageLoader.instance.loadAvatar(this, course.coach?.headUrl, findViewById(R.id.circle_image_profile) as CircleImageView)
        findViewById<TextView>(R.id.text_view_name).text = course.coach?.name ?: ""
        course.courseDesc?.let {
            TextHighlighter.instance.highlight(this, findViewById<TextView>(R.id.text_view_content_1), it, 16, 8)
        }

        // An empty stage title hides the stage section; a missing one still shows it
        if (course.stageTitle?.text == null || course.stageTitle?.text!!.isNotEmpty()) {

            val title: SpannableString
            if (course.stageTitle != null) {
                val stageTitle = course.stageTitle!!

                // boldIndex is a JSON string of start/end pairs, for example [[0,2],[5,7]]. A null
                // parse falls back to an empty array, which leads to the plain-title branch.
                val boldIndex = com.alibaba.fastjson.JSON.parseArray(stageTitle.boldIndex) ?: JSONArray()


                // Only the first two pairs are used, and each needs both a start and an end;
                // anything shorter renders the title without the Bebas typeface.
                if (boldIndex.size >= 2 && boldIndex.getJSONArray(0).size >= 2 && boldIndex.getJSONArray(1).size >= 2) {


                    title = SpannableString(course.stageTitle?.text)
                    val typefanumDom = FontManager.instance.getTypeface(this, "Bebas-Regular.ttf")!!


                    val typefaceSpanDom = CustomTypefaceSpan("", typefanumDom)
                    val typefaceSpanDom1 = CustomTypefaceSpan("", typefanumDom)

                    val startIndex = boldIndex.getJSONArray(0).getInteger(0) as Int
                    val endIndex = boldIndex.getJSONArray(0).getInteger(1) as Int

                    val startIndex1 = boldIndex.getJSONArray(1).getInteger(0) as Int
                    val endIndex1 = boldIndex.getJSONArray(1).getInteger(1) as Int


                    // Each range gets its own span object, because setting the same span instance
                    // again would move it instead of adding a second one. With [[0,2],[5,7]],
                    // characters 0-1 and 5-6 use Bebas.
                    title.setSpan(typefaceSpanDom, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    title.setSpan(typefaceSpanDom1, startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                } else {
                    title = SpannableString(course.stageTitle?.text ?: "")
                }
            } else {
                title = SpannableString(course.stageTitle?.text ?: "")
            }

            findViewById<TextView>(R.id.tv_detail_suggest_title).text = title
            // Puts the stage names on one line and the update frequency, after its label, on a
            // second line.
            val stageText = course.stageNames + "\n更新频率" + course.upDateFrequency
            findViewById<TextView>(R.id.text_view_content_0).text = stageText
        } else {
            findViewById<LinearLayout>(R.id.linear_title_0).visibility = View.GONE
            findViewById<TextView>(R.id.text_view_content_0).visibility = View.GONE
        }


        findViewById<TextView>(R.id.text_view_content_2).text = course.courseSuitable
        findViewById<TextView>(R.id.text_view_content_3).text = course.needMatter
        findViewById<TextView>(R.id.text_view_content_4).text = course.auxiliaryTool

        var stringBuilder = java.lang.StringBuilder()
        // Each suggestion is followed by a newline, so the text ends with a line break; a null
        // list leaves the view empty.
        course.courseSuggest?.forEach {
            stringBuilder.append(it + "\n")

        }
        findViewById<TextView>(R.id.text_view_content_5).text = stringBuilder.toString()



        findViewById<TextView>(R.id.text_view_signal).text = course.subTitle
        findViewById<TextView>(R.id.text_view_coach_tip).text = course.coach?.coachTag ?: ""
        findViewById<TextView>(R.id.text_view_tag).text = course.courseTypeName

        // Shows five stars when there is no coach or no coach score.
        findViewById<StarRatingBar>(R.id.rating).setStarNum(course.coach?.score ?: 5)

        val names = course.name
        if (names != null) {
            Log.e("fit", "----names1--" + names)

            // A name containing a space is split at every space. The first word follows the
            // duration in the large title, the second fills the trailing title, and any further
            // words are dropped.
            if (names.contains(" ")) {

                val nameSplit = names.split(" ")
                Log.e("fit", "----names--" + nameSplit)
                if (nameSplit.isNotEmpty()) {
                    findViewById<FontTextView>(R.id.text_view_course_detail_title).visibility = View.VISIBLE
                    // The duration in minutes is end minus start divided by 60000, so a 2700000 ms
                    // gap shows as 45' followed by the first word. A missing start or end is
                    // replaced by the current time.
                    findViewById<FontTextView>(R.id.text_view_course_detail_title).text = "${((course.endTime?.time ?: Date().time) - (course.startTime?.time
                            ?: Date().time)) / (60 * 1000)}' ${nameSplit[0]}"
                }
                if (nameSplit.size >= 2) {
                    findViewById<TextView>(R.id.text_view_course_detail_title_end).text = nameSplit[1]
                }
            } else {
                findViewById<FontTextView>(R.id.text_view_course_detail_title).text = ""
                findViewById<FontTextView>(R.id.text_view_course_detail_title).visibility = View.INVISIBLE

                // Without a space, NameFormatter combines the duration prefix and the full name
                // into the trailing view, and if either time is missing the raw name is shown
                // instead.
                val titleCourse = if (course.startTime != null && course.endTime != null) {
                    NameFormatter.instance.format(WeakReference<Context>(this@PersonalCourseDetailActivity).get(), "${(course.endTime!!.time - course.startTime!!.time) / (60 * 1000)}' ", course.name
                            ?: "")
                } else {
                    names
                }


                findViewById<TextView>(R.id.text_view_course_detail_title_end).text = titleCourse
            }
        }



        // Consumes every touch so the rating bar is display-only.
        findViewById<StarRatingBar>(R.id.rating).setOnTouchListener { _, _ -> true }



        when (course.isLike) {
            1 -> {
                findViewById<ImageView>(R.id.image_view_like).setImageResource(R.mipmap.like_red)
                findViewById<ImageView>(R.id.image_view_like).setTag(1);

            }
            else -> {
                findViewById<ImageView>(R.id.image_view_like).setImageResource(R.mipmap.like_gray)
                findViewById<ImageView>(R.id.image_view_like).setTag(0);

            }


        }

        // The listener only acts when SessionManager.promptLogin returns true. The view's tag
        // holds the current state, so tag 1 sends action 0 and anything else sends action 1.
        findViewById<ImageView>(R.id.image_view_like).setOnClickListener { _ ->

            if (SessionManager.manager.promptLogin(this)) {
                if (findViewById<ImageView>(R.id.image_view_like).getTag() == 1) {
                    updateFollow( 0)
                } else {
                    updateFollow( 1)

                }
            }

        }

        val banners = ArrayList<BannerItem>(course.banner?.size ?: 0)
        course.banner?.forEach {
            // An item with a non-empty videoUrl is marked selected and carries that URL as its
            // tag; items without one are plain images.
            banners.add(BannerItem(0L, it.bannerUrl, it.linkUrl, "", "", "", "", null, selected = !it.videoUrl.isNullOrEmpty(), tag = it.videoUrl))
        }

        if (banners.size <= 1) {
            banner.setCanAutoScroll(false)
        }
        banner.setItems(banners)
        val layout = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        // The banner is removed and re-added on every bind, so reloads never stack copies of it in
        // the container.
        findViewById<FrameLayout>(R.id.course_detail_banner).removeAllViews()
        findViewById<FrameLayout>(R.id.course_detail_banner).addView(banner, layout)

        // The badge is hidden first; updateBottomView may later show it through updateVipIcon.
        findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE
        val endTime = course.endTime
        // With no end time no bottom panel is selected at all.
        if (endTime != null) {
            // A course counts as finished when its status is 1 or its end time has passed. It then
            // shows the third panel with the start time formatted as day/month hour:minute.
            if (course.cStatus == 1 || endTime.before(Date())) {

                selectBottomView(2131296537)
                findViewById<TextView>(R.id.text_view_time_start).text = DateFormatter.instance.format(course.startTime
                        ?: throw  NullPointerException(), "dd/MM HH:mm 开始")
                updateBottomView(course)
            } else {
                if (course.isOrdered > 0) {

                    // The countdown begins once now plus five minutes is after the start. For a
                    // start at 10:00, at 09:56 the threshold is 10:01 and the countdown runs; at
                    // 09:54 the threshold is 09:59 and the date panel is shown.
                    val tenOutTimeSet = Date(System.currentTimeMillis() + 5 * 60 * 1000)
                    if (tenOutTimeSet.after(course.startTime)) { // 5 分中

                        startCountdown(course)
                    } else {
                        selectBottomView(2131297030)
                        val dateFormat = DateFormatter.instance.format(course.startTime ?: throw  NullPointerException(), "MM月dd日 HH:mm")
                        if (dateFormat != null) {
                            findViewById<TextView>(R.id.text_view_time_un_start).text = buildTimeSpan(dateFormat)
                        }
                    }

                } else {
                    val tenOutTimeSet = Date(System.currentTimeMillis() + 5 * 60 * 1000)
                    if (tenOutTimeSet.after(course.startTime)) { // 5 分中

                        startCountdown(course)
                    } else {
                        selectBottomView(2131297030)
                        val dateFormat = DateFormatter.instance.format(course.startTime ?: throw  NullPointerException(), "MM月dd日 HH:mm")
                        if (dateFormat != null) {
                            findViewById<TextView>(R.id.text_view_time_un_start).text = buildTimeSpan(dateFormat)
                        }
                    }
                }

                // Runs for both the countdown and the date case, so the action panel is set no
                // matter which time panel was chosen.
                updateBottomView(course)
            }
        }
    }

    /**
     * Expects the 'MM月dd日 HH:mm' layout. Month digits sit at 0-1 and day digits at 3-4, the two
     * unit characters at 2 and 5 are shrunk to 70%, the hour takes length-5 to length-3 and the
     * minutes the last two characters. For the usual 12-character string, the hour covers 7-8 and
     * the minutes 10-11.
     */
    fun buildTimeSpan(startAt: String): SpannableString {

        var span = SpannableString(startAt)

        val bebasTypeface = FontManager.instance.getTypeface(this, "Bebas-Regular.ttf")
        val monthDigitsSpan = CustomTypefaceSpan("", bebasTypeface)
        val hourDigitsSpan = CustomTypefaceSpan("", bebasTypeface)
        val dayDigitsSpan = CustomTypefaceSpan("", bebasTypeface)
        val minuteDigitsSpan = CustomTypefaceSpan("", bebasTypeface)

        val monthCharSpan = RelativeSizeSpan(0.7f)
        val dayCharSpan = RelativeSizeSpan(0.7f)

        span.setSpan(monthDigitsSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(monthCharSpan, 2, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)  // 月
        span.setSpan(dayDigitsSpan, 3, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(dayCharSpan, 5, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)  // 日
        span.setSpan(hourDigitsSpan, startAt.length - 5, startAt.length - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(minuteDigitsSpan, startAt.length - 2, startAt.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        return span
    }

    /**
     * Picks the right-hand action panel from completion, capacity and whether the user has
     * ordered.
     */
    fun updateBottomView(course: PersonalCourse) {
        val detailView = findViewById<PersonalCourseDetaileBottomView>(R.id.bottom_right_layout)

        // Finished courses show the live-finish panel to users who ordered and a panel without
        // actions to everyone else, and the VIP badge is hidden.
        if (course.cStatus == 1 || (course.endTime ?: Date()).before(Date())) {
            if (course.isOrdered > 0) { // 是否上课
                detailView.setShowLiveFinish(course)
                detailView.setVisibility(View.VISIBLE)
            } else {
                detailView.showFinishedWithoutAction()
                detailView.setVisibility(View.VISIBLE)
            }


            findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE

        } else {
            // Full means maxStudents equals currentStudents, and both default to 0, so a course
            // missing both counts as full. Status 2 is treated the same way, so for example 6 of 6
            // students gives this branch.
            if ((course.maxStudents ?: 0) == (course.currentStudents ?: 0) || course.cStatus == 2) {
                if (course.isOrdered > 0) { // 是否上课
                    if ((course.endTime ?: Date()).before(Date())) {
                        detailView.setShowLiveFinish(course)
                        detailView.setVisibility(View.VISIBLE)
                        findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE
                    } else {
                        detailView.setShowGoToCourse(course)
                        detailView.setVisibility(View.VISIBLE)
                        updateVipIcon()
                    }

                } else {
                    detailView.showFinishedWithoutAction()
                    detailView.setVisibility(View.VISIBLE)
                    findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE
                }
            } else {
                // With places left, users who ordered get the go-to-course panel and others get
                // the payment panel.
                if (course.isOrdered > 0) {
                    detailView.setShowGoToCourse(course)
                    detailView.setVisibility(View.VISIBLE)
                    updateVipIcon()

                } else {
                    detailView.setShowNeedPayView(course)
                    detailView.setVisibility(View.VISIBLE)
                    updateVipIcon()
                }
            }
        }
    }

    override fun statusBarColor() =
            ContextCompat.getColor(this, R.color.bg_color_E0E0E0)


    /**
     * A user with smallUserFirst 1 gets the course_vip badge no matter what the course state is.
     * Otherwise the vip_icon badge shows only for a VIP user on a course whose status is neither 1
     * nor 2, whose end lies in the future and whose isOrdered is exactly 0.
     */
    fun updateVipIcon() {
        if (SessionManager.manager.getCurrentUser() != null) {
            var leagueCoach = SessionManager.manager.getCurrentUser()!!
            if (leagueCoach?.smallUserFirst == 1) {
                findViewById<ImageView>(R.id.image_view_vip).setImageResource(R.mipmap.course_vip)
                findViewById<ImageView>(R.id.image_view_vip).visibility = View.VISIBLE
                return
            }
        }

        if (course?.cStatus == 1 || !Date().before(course?.endTime) || course?.isOrdered != 0 || course?.cStatus == 2) {
            findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.image_view_vip).setImageResource(R.mipmap.vip_icon)
            if (SessionManager.manager.getCurrentUser()?.isVip == true) {
                findViewById<ImageView>(R.id.image_view_vip).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.image_view_vip).visibility = View.GONE
            }
        }

    }

    override fun onBackPressed() {
        // The banner is released before leaving, and after super the activity is popped from the
        // application stack that onCreate pushed it onto.
        banner.release()
        super.onBackPressed()
        (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full-screen video the detail layout is gone and the video container holds a
            // child. Back is then passed to that child so it can leave full screen instead of
            // closing the page.
            if (findViewById<ConstraintLayout>(R.id.course_detaile_layout).visibility == View.GONE && findViewById<RelativeLayout>(R.id.land_video_play).childCount > 0) {
                return findViewById<RelativeLayout>(R.id.land_video_play).getChildAt(0).onKeyDown(keyCode, event)
            }
            banner.release()
            (applicationContext as FitApplication).popActivity(WeakReference<Activity>(this))
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Needs both startTime and endTime. The progress max is the course length in ms and the start
     * value is the time already elapsed since the start, which is negative before the course
     * begins.
     */
    fun startCountdown(course: PersonalCourse) {

        selectBottomView(2131297022)

        findViewById<ProgressBar>(R.id.progress_bar_detail).max = (course.endTime!!.time - course.startTime!!.time).toInt()
        var mCurrentProgress = System.currentTimeMillis() - course.startTime!!.time
        // Cancels any earlier timer so a reload never leaves two tasks updating the bar.
        timer?.cancel()
        timer = Timer()
        // 设置1秒执行一次
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The first tick fires at once, so for a 45-minute course started 10 minutes ago
                // the bar shows 601000 of 2700000 and then grows by 1000 every second.
                mCurrentProgress += 1000
                // The timer thread cannot touch views, so the value is posted to the main-thread
                // handler.
                MainHandler.handler.post(object : Runnable {
                    override fun run() {

                        findViewById<ProgressBar>(R.id.progress_bar_detail).progress = mCurrentProgress.toInt()

                    }
                })

                if (mCurrentProgress > findViewById<ProgressBar>(R.id.progress_bar_detail).max) {
                    // This cancels only the task; the Timer object itself is cancelled in
                    // onDestroy or when the next countdown starts.
                    cancel()

                }
            }
        }, 0, 1000);
    }

    /**
     * Set only by startCountdown, and cancelled on destroy and before each new countdown.
     */
    var timer: Timer? = null

    override fun isImageDeep(): Boolean {
        return true
    }

    /**
     * The base title bar is off because the layout has its own bar, sized in onCreate.
     */
    override fun showTitleBar(): Boolean {
        return false
    }

}
