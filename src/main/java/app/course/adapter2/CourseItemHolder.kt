/*
 * Binds one course row in a list and turns taps on it into navigation, analytics events and
 * network requests. bindCourse fills the row from a LeagueCourse, chooses one of four
 * action-button states and attaches two click listeners. The button's listener decides what to do
 * by comparing the button's current text with string resources, so the text set during binding
 * also picks the action. A subscribe tap sends a POST whose reply goes to a SubscribeCallback that
 * is given this holder. requestCoursePopup sends a GET whose reply goes to PopupCallback, which
 * may show an overlay that links to a web page.
 */
package app.course.adapter2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.ui.BaseViewHolder
import app.common2.AppConfig
import app.log.AppTextUtil
import app.net.ApiCallback
import app.net.ApiClient
import app.net.ApiUrls
import app.util.BackgroundTarget
import app.util.CourseNavigator
import app.util.ImageLoader
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.CourseDetailActivity1
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.course.bean.CourseSubscribeBean
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.CustomPopModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.course.adapter2.CourseSubscribeCallback as SubscribeCallback
import org.json.JSONObject

class CourseItemHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Guards against sending the subscribe request twice: it is set to true just before the
     * request is queued, and no new request is sent while it stays true. This holder is handed to
     * the SubscribeCallback along with the request.
     */
    var subscribing = false

    fun bindCourse(
        mContext: Context,
        dataBean: LeagueCourse,
        curr: CurriculumSession? = null,
        source: String? = null
    ) {
        val headUrlIv = itemView.findViewById<View>(R.id.iv_headUrl) as ImageView
        val txt_coach_name = itemView.findViewById<View>(R.id.coach_tv) as TextView
        val txt_course_title = itemView.findViewById<View>(R.id.name_tv) as TextView
        val txt_course_new = itemView.findViewById<View>(R.id.isNew_iv) as TextView
        val txt_subtitle = itemView.findViewById<View>(R.id.coTitle_tv) as TextView
        val txt_coach_time = itemView.findViewById<View>(R.id.tv_coachTime) as TextView
        val txt_subscribe = itemView.findViewById<View>(R.id.tv_findCurriculum) as TextView
        val classTimeRl = itemView.findViewById<View>(R.id.cl_classTime) as RelativeLayout
        val duration = itemView.findViewById<View>(R.id.tv_curriculumTime) as TextView
        val cornerUrl = itemView.findViewById<View>(R.id.corner_img) as ImageView

        // These views are passed to ignoreView so the analytics SDK does not auto-track them; the
        // button's click handler records its own click event with the button text as content.
        SensorsDataAPI.sharedInstance().ignoreView(txt_coach_name)
        SensorsDataAPI.sharedInstance().ignoreView(txt_course_title)
        SensorsDataAPI.sharedInstance().ignoreView(txt_course_new)
        SensorsDataAPI.sharedInstance().ignoreView(txt_subtitle)
        SensorsDataAPI.sharedInstance().ignoreView(txt_coach_time)
        SensorsDataAPI.sharedInstance().ignoreView(duration)
        SensorsDataAPI.sharedInstance().ignoreView(classTimeRl)
        SensorsDataAPI.sharedInstance().ignoreView(txt_subscribe)
        // The duration is shown in whole minutes, truncated by integer division. For example,
        // 10:00 to 10:45 is 2,700,000 ms / 60000 = 45, which shows "课程：45分钟". If either time is
        // missing, the text is cleared.
        duration.text =
            if (dataBean.startTime == null || dataBean.endTime == null) "" else "课程：" + ((dataBean.endTime!!.time - dataBean.startTime!!.time) / 60000).toString() + "分钟"
        txt_course_title.text = dataBean.name
        txt_subtitle.text = dataBean.subTitle
        // Old tag views are removed first so a rebound row does not pile up the tags of earlier
        // courses.
        itemView.findViewById<LinearLayout>(R.id.course_tag_layout).removeAllViews()
        // A null or empty tagString gives an empty list, which hides the tag row. Otherwise the
        // string is split on "#", so "a#b#c" gives three tags.
        val tagStrings = dataBean.tagString?.takeIf { it.isNotEmpty() }?.split("#") ?: emptyList()
        val tagStringsIsEmpty = tagStrings.isEmpty()
        itemView.findViewById<LinearLayout>(R.id.course_tag_layout).visibility = if (tagStringsIsEmpty) View.GONE else View.VISIBLE
        val isNew = dataBean.isNew
        if (!tagStringsIsEmpty) {
            for ((index, tag) in tagStrings.withIndex()) {
                val tagText = TextView(mContext)
                SensorsDataAPI.sharedInstance().ignoreView(tagText)
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                tagText.setTextColor(mContext.resources.getColor(R.color.lessonTitleColor))
                tagText.setBackgroundResource(R.drawable.course_pop_item_tag_bg)
                tagText.gravity = Gravity.CENTER
                // Converts 6dp to pixels with rounding. At density 3.0 this is 6*3+0.5 = 18.5,
                // which truncates to 18 px. The same value is used for horizontal padding and for
                // the left margin between tags.
                val padding =
                    (6 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt()
                tagText.setPadding(padding, 0, padding, 0)
                tagText.text = tag
                val tagParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                tagParams.leftMargin = padding
                tagParams.gravity = Gravity.CENTER_VERTICAL
                itemView.findViewById<LinearLayout>(R.id.course_tag_layout).addView(tagText, tagParams)
                // A tag is added before this check, so a new course stops after indexes 0 and 1.
                // With "a#b#c" a new course shows a and b, and any other course shows all three.
                if (isNew && index >= 1) {//新课程最多显示两个tag
                    break
                }
            }
        }
        txt_course_new.visibility = if (isNew) View.VISIBLE else View.GONE
        val cornerImageUrl = dataBean.cornerImageUrl
        ImageLoader.loadImage(itemView.context,cornerImageUrl,cornerUrl)
        val st = dataBean.startTime
        val et = dataBean.endTime
        // 24-hour times in the form "10:00 — 10:45". If either time is null, the previous text is
        // kept.
        if (st != null && et != null) {
            val startText = SimpleDateFormat("HH:mm", Locale.CHINA).format(st)
            val endText = SimpleDateFormat("HH:mm", Locale.CHINA).format(et)
            txt_coach_time.text = "$startText — $endText"
        }

        //显示教练头像，名字
        if (dataBean.masterCoach != null) {
            // The coach avatar and name are only set when masterCoach exists; otherwise both views
            // keep what they had.
            com.bumptech.glide.Glide.with(itemView.getContext()).load(dataBean.masterCoach?.headUrl)
                .into(headUrlIv)
            txt_coach_name.text = dataBean.masterCoach!!.name
        }

        //设置按钮成为结算的
        if (dataBean.cStatus == 1) {
            txt_subscribe.text = mContext.getResources().getString(R.string.sus_in_settlement)
            txt_subscribe.setBackgroundResource(R.drawable.base_default_rounded_btn)
            txt_subscribe.setTextColor(mContext.getResources().getColor(R.color.btnTextColor))
        } else if (dataBean.isOrdered > 0) {
            txt_subscribe.setBackgroundResource(R.drawable.background_white_round_btn)
            txt_subscribe.setTextColor(mContext.getResources().getColor(R.color.orderedTextColor))
            val now = Date()
            // Both comparisons are strict. A course counts as live only after its start and before
            // its end, so a tap at exactly the start time still shows course details.
            if (dataBean.startTime != null && dataBean.endTime != null && now.after(dataBean.startTime) && now.before(dataBean.endTime)) {
                AppTextUtil.setTextFromRes(txt_subscribe, "txt_subscribe", mContext, R.string.sus_viewing_a_course)
            } else
                AppTextUtil.setTextFromRes(txt_subscribe, "txt_subscribe", mContext, R.string.sus_course_details)
        } else {
            // The button gets a remote background image only when a session with a non-empty url
            // is given; otherwise it uses the local reservation image.
            if (curr != null && curr.url!!.isNotEmpty()) {
                var url = curr.url
                // Glide refuses to start a load for a finishing or destroyed Activity, so the
                // image load is skipped in that case. The button then keeps whatever background it
                // had.
                if (mContext is Activity && !mContext.isFinishing() && !mContext.isDestroyed()) {
                    val requestBuilder = com.bumptech.glide.Glide.with(mContext).asDrawable()
                    requestBuilder.load(url)
                    requestBuilder.into(BackgroundTarget(txt_subscribe))
                }
            } else
                txt_subscribe.setBackgroundResource(R.mipmap.reservation_btn)
            txt_subscribe.setTextColor(mContext.getResources().getColor(R.color.btnTextColor))
            txt_subscribe.text = mContext.getResources().getString(R.string.sus_appointment)
        }

        // The class-time area always opens the detail page, whatever state the button is in.
        classTimeRl.setOnClickListener(CourseClickListener(source, mContext, classTimeRl, dataBean))
        txt_subscribe.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(p: View) {
                // Taps from the series list page also let the hosting CourseTypeActivity record
                // its own view event.
                if (source == "系列课程列表页") {
                    if (mContext is CourseTypeActivity) {
                        mContext.trackSeriesView()
                    }
                }
                // A button showing the finished text records no click event and takes no action.
                // Only the generic auto-track call at the end runs.
                if (txt_subscribe.text != mContext.getResources()
                        .getString(R.string.sus_finished)
                ) {
                    val prop = JSONObject()
                    prop.put("\$element_content", txt_subscribe.text)
                    SensorsDataAPI.sharedInstance().trackViewAppClick(txt_subscribe, prop)
                    if (txt_subscribe.text == mContext.getResources()
                            .getString(R.string.sus_course_details)
                    ) {
                        // Opening course details needs an Activity context; the cast assumes the
                        // row is hosted by one.
                        CourseNavigator.openCourseById(mContext as Activity, dataBean.id, source)
                    } else {
                        if (txt_subscribe.text == mContext.getResources()
                                .getString(R.string.sus_appointment)
                        ) {
                            // While a subscribe request is in flight, repeated taps on the
                            // appointment button are ignored.
                            if (!subscribing) {
                                val courseId = dataBean.id
                                val activity = itemView.context as Activity
                                subscribing = true
                                val apiClient = ApiClient.instance
                                val method = ApiClient.Method.POST
                                // 按来源页区分预约入口
                                val entry = when (source) {
                                    "系列课程列表页" -> "二级页直播课表预约"
                                    "直播课表" -> "首页直播课表预约"
                                    "公益直播" -> "公益直播课表预约"
                                    else -> ""
                                }
                                // The POST body carries the course id and an entry label chosen
                                // from the source page. Unknown or null sources send an empty
                                // entry.
                                val params: Map<String, Any>? = mapOf("course_id" to courseId, "entry" to entry)
                                val subscribeCallback = SubscribeCallback(this@CourseItemHolder, activity, source)
                                val path = "/api/curriculum/"
                                val baseUrl = AppConfig.baseUrl()
                                val url = try {
                                    // The path starts with "/", so URL(baseUrl, path) keeps the
                                    // base's scheme and host and replaces its whole path. A base
                                    // ending in /v1/ still resolves to the host root plus
                                    // /api/curriculum/.
                                    if (baseUrl == null) URL(path) else URL(baseUrl, path)
                                } catch (e: Exception) {
                                    AppTextUtil.logUrlError("Failed to createURI ", path, ' ', baseUrl, "msg", "fit")
                                    null
                                }
                                val finalUrl = url.toString()
                                // For GET, each parameter would be added to the query string. For
                                // POST and PUT, the parameters are sent as a JSON body.
                                val request = if (method == ApiClient.Method.GET) {
                                    val urlBuilder = okhttp3.HttpUrl.parse(finalUrl)!!.newBuilder()
                                    if (params != null) {
                                        for (param in params.entries) {
                                            AppTextUtil.addQueryParameter(param, urlBuilder, param.key)
                                        }
                                    }
                                    AppTextUtil.buildRequest(apiClient, urlBuilder.build(), "newRequest().url(finalUrl).build()")
                                } else {
                                    // fastjson serialises the map, for example
                                    // {"course_id":12,"entry":"..."}, and the body is sent as
                                    // UTF-8 JSON.
                                    val json = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
                                    val body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
                                    val requestBuilder = apiClient.newRequest()
                                    requestBuilder.url(finalUrl)
                                    // Only POST and PUT attach a body. Any other method leaves the
                                    // builder with its default method.
                                    when (method) {
                                        ApiClient.Method.POST -> requestBuilder.method("POST", body)
                                        ApiClient.Method.PUT -> requestBuilder.method("PUT", body)
                                        else -> {
                                        }
                                    }
                                    requestBuilder.build()
                                }
                                // The call is queued asynchronously on the client's shared
                                // OkHttpClient. ApiCallback gets the subscribe callback, the path
                                // and CourseSubscribeBean::class.
                                val call = apiClient.httpClient().newCall(request)
                                call.enqueue(ApiCallback(subscribeCallback, true, path, CourseSubscribeBean::class))
                            }
                        }
                        // This check runs even after the appointment branch. Here the live state
                        // opens the course itself rather than its detail page.
                        if (txt_subscribe.text == mContext.getResources()
                                .getString(R.string.sus_viewing_a_course)
                        ) {
                            CourseNavigator.openCourse(itemView.context as Activity,dataBean,source = source)
                        }
                    }
                }
                // The analytics click is recorded after every branch, including the finished-state
                // and non-matching cases.
                SensorsDataAutoTrackHelper.trackViewOnClick(p)
            }
        })
    }

    /**
     * Requests the course popup with a GET, so the parameter goes into the query as
     * pop_type=course_pop. URL resolution matches the subscribe request, and the reply is handled
     * by PopupCallback.
     */
    fun requestCoursePopup(activity: Activity, source: String?) {
        val apiClient = ApiClient.instance
        val method = ApiClient.Method.GET
        val params: Map<String, Any>? = mapOf("pop_type" to "course_pop")
        val popupCallback = PopupCallback(activity, source)
        val path = "/api/version/new_get_popup"
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL(path) else URL(baseUrl, path)
        } catch (e: Exception) {
            AppTextUtil.logUrlError("Failed to createURI ", path, ' ', baseUrl, "msg", "fit")
            null
        }
        val finalUrl = url.toString()
        val request = if (method == ApiClient.Method.GET) {
            val urlBuilder = okhttp3.HttpUrl.parse(finalUrl)!!.newBuilder()
            if (params != null) {
                for (param in params.entries) {
                    AppTextUtil.addQueryParameter(param, urlBuilder, param.key)
                }
            }
            AppTextUtil.buildRequest(apiClient, urlBuilder.build(), "newRequest().url(finalUrl).build()")
        } else {
            val json = if (params != null) com.alibaba.fastjson.JSONObject(params) else com.alibaba.fastjson.JSONObject()
            val body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), json.toJSONString())
            val requestBuilder = apiClient.newRequest()
            requestBuilder.url(finalUrl)
            when (method) {
                ApiClient.Method.POST -> requestBuilder.method("POST", body)
                ApiClient.Method.PUT -> requestBuilder.method("PUT", body)
                else -> {
                }
            }
            requestBuilder.build()
        }
        val call = apiClient.httpClient().newCall(request)
        call.enqueue(ApiCallback(popupCallback, true, path, CustomPopModel::class))
    }

    /**
     * Opens the course detail screen from the class-time area. The detail activity is chosen by
     * course type, and the click is recorded for analytics.
     */
    class CourseClickListener(
        private val source: String?, private val context: Context, private val layout: RelativeLayout,
        private val course: LeagueCourse
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            if (source == "系列课程列表页") {
                if (context is CourseTypeActivity) {
                    context.trackSeriesView()
                }
            }
            // With a non-Activity context, only the auto-track call at the end runs and nothing is
            // opened.
            if (context is Activity) {
                val prop = JSONObject()
                prop.put("\$element_content", "查看课程详情")
                SensorsDataAPI.sharedInstance().trackViewAppClick(layout, prop)
                val activity = context as Activity
                val id = course.id
                val source = source
                val courseTypeId = course.courseTypeId
                // Course types 6, 7 and 10 open CourseDetailActivity1; every other type, for
                // example 3, opens CourseDetailActivity.
                val intent = if ((courseTypeId == 6) || (courseTypeId == 7) || (courseTypeId == 10))
                    Intent(activity, CourseDetailActivity1::class.java)
                else
                    Intent(activity, CourseDetailActivity::class.java)
                (activity.applicationContext as FitApplication).trimActivityStack()
                intent.putExtra("course_id", id)
                // The source extra is only added when a source is known, so the detail screen sees
                // no extra rather than a null.
                if (source != null) {
                    intent.putExtra("source", source)
                }
                activity.startActivity(intent)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }

    /**
     * Shows the popup returned by requestCoursePopup, bound to the Activity that made the request.
     */
    class PopupCallback(
        private val activity: Activity,
        private val source: String?
    ) : ApiClient.RequestCallback {
        override fun requestFinished(code: Int, data: Any?, msg: String?) {
            // Only a success code of 0 with a CustomPopModel payload shows anything. Other codes,
            // null data or a different type are dropped with no message.
            if (code == 0 && data != null) {
                val popBean = data as? CustomPopModel
                if (popBean != null) {
                    val listener =
                        object : OverlayView.OnPopClickListener {
                            override fun onPopClick(
                                which: Int,
                                view: View
                            ) {
                                // Only the click with which == 1 opens a page; other values close
                                // nothing and start nothing here.
                                if (which == 1) {
                                    // A popup with its own skipUrl opens that page. Otherwise the
                                    // invite page is opened with the current user's token appended
                                    // to the invite URL.
                                    if (popBean.skipUrl != null) {
                                        val intent =
                                            Intent(
                                                activity,
                                                WebActivity::class.java
                                            )
                                        intent.putExtra(
                                            "url",
                                            popBean.skipUrl!!
                                        )
                                        activity.startActivity(intent)
                                    } else {
                                        val url =
                                            ApiUrls.invitedUrl + SessionManager.manager.user.token
                                        val intent =
                                            Intent(
                                                activity,
                                                WebActivity::class.java
                                            )
                                        intent.putExtra("url", url)
                                        activity.startActivity(intent)
                                    }
                                }
                            }
                        }
                    // A null source is passed as an empty string, and the fixed title "预约成功得免单" is
                    // used for every popup shown here.
                    OverlayView.showCustomPop(
                        activity,
                        popBean,
                        listener,
                        source ?: "",
                        "预约成功得免单"
                    )
                }
            }

        }
    }
}
