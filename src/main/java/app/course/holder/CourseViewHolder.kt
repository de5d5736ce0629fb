/*
 * Binds one course row in a list: it fills the duration-prefixed title, subtitle, split
 * month/day/hour start date, optional coach block and a status button, then attaches click
 * handlers. `bind` picks the row's look from `cStatus`, `isOrdered`, `customed` and the current
 * time. `CourseClickListener` repeats those same checks when tapped, so it can open the course
 * detail, enter the live room, send a booking request, open a replay or open the purchase page.
 * The `subscribing` flag is shared between the listener and the booking callback, so only one
 * booking request is in flight per holder.
 */
package app.course.holder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.base.ui.BaseViewHolder
import app.log.AppTextUtil
import app.net.ApiCallback
import app.net.ApiClient
import app.util.CourseNavigator
import app.util.DateUtils
import app.util.ImageLoader

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.course.bean.CourseSubscribeBean
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.session.SessionManager

import java.util.Date

import org.json.JSONObject

/**
 * `context` is the holder's own context; the login prompt casts it to Activity. `bind` passes a
 * separate context that the listener uses for navigation. A null `backgroundColor` keeps the
 * layout's default background. A null `clickable` counts as true.
 */
internal class CourseViewHolder(
    private var context: Context,
    private var item: View,
    private var entry: String,
    private val coachMode: Boolean,
    private var backgroundColor: Int? = 0,
    private var clickable: Boolean? = true
) : BaseViewHolder(item) {
    /**
     * Views are looked up once when the holder is built and reused on every rebind.
     */
    private val courseName: TextView = item.findViewById(R.id.course_name)
    private val courseNameEnd: TextView = item.findViewById(R.id.course_name_end)
    private val courseSubTitlt: TextView = item.findViewById(R.id.course_subtitle)
    private val courseDay: TextView = item.findViewById(R.id.course_day)
    private val courseDayTv: TextView = item.findViewById(R.id.course_day_tv)
    private val courseMonth: TextView = item.findViewById(R.id.course_month)
    private val courseMonthTv: TextView = item.findViewById(R.id.course_month_tv)
    private val courseHour: TextView = item.findViewById(R.id.course_hour)
    private val courseSubscribe: TextView = item.findViewById(R.id.course_subscribe)
    private val courseLayout: ConstraintLayout = item.findViewById(R.id.course_layout)
    private val coachImage: CircleImageView = item.findViewById(R.id.coach_image)
    private val coachKingImage: ImageView = item.findViewById(R.id.coach_king_iv)
    private val coachName: TextView = item.findViewById(R.id.coach_name)
    private val playingIcon: ImageView = item.findViewById(R.id.playing_icon)
    private val courseStateLayout: LinearLayout = item.findViewById(R.id.course_state_layout)
    private val courseStateBg: View = item.findViewById(R.id.course_state_bg)
    private val vipImage: ImageView = item.findViewById(R.id.vip_image)
    private val courseStartTag: TextView = item.findViewById(R.id.course_start_tag)
    /**
     * Set to true before a booking request is sent. While it is true, further taps on the button
     * send no second request.
     */
    var subscribing = false

    fun bind(mContext: Context, dataBean: LeagueCourse) {
        if (this.coachMode) {
            this.coachImage.visibility = View.VISIBLE
            this.coachName.visibility = View.VISIBLE
            this.coachKingImage.visibility = View.VISIBLE
        } else {
            this.coachImage.visibility = View.GONE
            this.coachName.visibility = View.GONE
            this.coachKingImage.visibility = View.GONE
        }
        // These views are left out of automatic click tracking. The listener reports its clicks
        // itself with `trackViewAppClick`.
        SensorsDataAPI.sharedInstance().ignoreView(this.courseName)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseNameEnd)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseSubTitlt)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseDay)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseDayTv)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseMonth)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseMonthTv)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseHour)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseSubscribe)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseLayout)
        SensorsDataAPI.sharedInstance().ignoreView(this.coachImage)
        SensorsDataAPI.sharedInstance().ignoreView(this.coachKingImage)
        SensorsDataAPI.sharedInstance().ignoreView(this.coachName)
        SensorsDataAPI.sharedInstance().ignoreView(this.playingIcon)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseStateLayout)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseStateBg)
        SensorsDataAPI.sharedInstance().ignoreView(this.vipImage)
        SensorsDataAPI.sharedInstance().ignoreView(this.courseStartTag)
        // When both times are known, the title starts with the length in whole minutes. For
        // example, start 10:00 and end 10:45 gives 2,700,000 ms / 60000 = 45, so the title reads
        // "45' " plus `courseNamePre`.
        this.courseName.text = if (dataBean.startTime != null && dataBean.endTime != null) "${((dataBean.endTime!!.time - dataBean.startTime!!.time) / 60000)}' ${dataBean.courseNamePre}" else dataBean.name
        this.courseNameEnd.text = dataBean.courseNameEnd ?: ""
        this.courseSubTitlt.text = dataBean.subTitle
        // Date and hour views are reset before filling, because a recycled holder would otherwise
        // keep the previous course's values.
        this.courseDay.visibility = View.GONE
        this.courseDayTv.visibility = View.GONE
        this.courseMonth.visibility = View.GONE
        this.courseMonthTv.text = ""
        this.courseHour.text = ""
        if (dataBean.startTime != null) {
            // The expected format is "<day part> <HH:mm>". If there is no space, or startTime is
            // null, the date and hour views are left blank.
            val dateString = DateUtils.formatRelativeDate(dataBean.startTime!!, "MM月dd", "HH:mm") ?: null
            if (dateString?.contains(" ") == true) {
                // For a day part such as "03月15" with hour "19:30", month shows "03", day shows
                // "15" and hour shows "19:30". A day part without "月" is shown whole in
                // `courseMonthTv`.
                val ymd = dateString.split(" ")[0]
                if (ymd.contains("月")) {
                    this.courseDay.visibility = View.VISIBLE
                    this.courseDayTv.visibility = View.VISIBLE
                    this.courseMonth.visibility = View.VISIBLE
                    this.courseMonth.text = ymd.split("月")[0]
                    this.courseMonthTv.text = "月"
                    this.courseDay.text = ymd.split("月")[1]
                    this.courseDayTv.text = "日"
                } else {
                    this.courseDay.visibility = View.GONE
                    this.courseDayTv.visibility = View.GONE
                    this.courseMonth.visibility = View.GONE
                    this.courseMonthTv.text = ymd
                }
                this.courseHour.text = dateString.split(" ")[1]
            }
        }
        // The margin object is changed in place and then assigned back, so the layout picks up the
        // new top margin.
        val params = this.courseStateLayout.layoutParams as ViewGroup.MarginLayoutParams
        if (this.coachMode) {
            ImageLoader.loadImage(this.context, dataBean.masterCoach?.headUrl ?: null, this.coachImage)
            this.coachName.text = dataBean.masterCoach?.name ?: ""
            FitApplication.getInstance()
            params.topMargin = 0
            // A null coach or null `isKing` counts as "0", so the crown image is hidden.
            if ((dataBean.masterCoach?.isKing ?: "0") == "0") {
                this.coachKingImage.visibility = View.GONE
            } else {
                this.coachKingImage.visibility = View.VISIBLE
                ImageLoader.loadImage(this.context, dataBean.masterCoach?.kingImageUrl ?: null, this.coachKingImage)
            }
        } else {
            // Converts 12 dp to pixels, rounding to nearest. At density 2.0 that is 12 * 2 + 0.5 =
            // 24.5, giving 24 px.
            params.topMargin = (12 * AppTextUtil.getDisplayMetrics(FitApplication.getInstance(), "c.resources").density + 0.5f).toInt()
        }
        this.courseStateLayout.layoutParams = params
        // Resets the button colour to its default on every bind. Only some branches below change
        // it to gray.
        AppTextUtil.setTextColorRes(this.context, R.color.colorStatusPursue, this.courseSubscribe)
        this.vipImage.visibility = View.GONE
        // The first clause already requires `cStatus != 1`, which makes the other two clauses
        // true. So this branch runs exactly when `cStatus != 1`, the same test the click listener
        // uses.
        if (
            dataBean.cStatus != 1 &&
            (dataBean.isOrdered > 0 || dataBean.cStatus != 1) &&
            (dataBean.customed != 1 || dataBean.cStatus != 1)
        ) {
            this.courseStateLayout.setBackgroundResource(R.drawable.shape_sub_state_bg)
            this.courseStateBg.setBackgroundResource(R.drawable.shape_sub_state_bg_start)
            this.courseHour.visibility = View.VISIBLE
            this.courseStartTag.visibility = View.VISIBLE
            this.courseMonthTv.setTextColor(this.context.resources.getColor(R.color.colorStatus))
            // A booked course shows "into studio" with the playing icon only inside the live
            // window. Outside that window it shows a gray ended label on a white background.
            if (dataBean.isOrdered > 0) {
                // Starts within five minutes or is already running
                val date300 = Date(Date().time + 300000L)
                // Both startTime and endTime are checked for null first, because Date.after and
                // Date.before dereference their argument.
                if (dataBean.startTime != null && dataBean.endTime != null && date300.after(dataBean.startTime) && Date().before(dataBean.endTime)) {
                    AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.btn_into_studio)
                    this.playingIcon.visibility = View.VISIBLE
                } else {
                    this.courseStateLayout.setBackgroundResource(R.drawable.corners_white)
                    AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.end)
                    AppTextUtil.setTextColorRes(this.context, R.color.colorTextGray, this.courseSubscribe)
                    this.playingIcon.visibility = View.GONE
                }
            } else {
                // An unbooked course that is not in status 1 offers booking.
                AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.dl_subscribe)
                this.playingIcon.visibility = View.GONE
            }
        } else {
            // Here `cStatus == 1`. Unbooked rows ask for booking, `customed == 1` rows show a gray
            // own-booking label, and all other rows get the vip label and icon. The click listener
            // compares the button text to that vip label.
            when {
                dataBean.isOrdered <= 0 && dataBean.cStatus == 1 -> {
                    AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.need_subscribe)
                    this.courseStateLayout.setBackgroundResource(R.drawable.shape_sub_state_bg_pursue)
                }
                dataBean.customed == 1 && dataBean.cStatus == 1 -> {
                    AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.my_subcribe)
                    this.courseStateLayout.setBackgroundResource(R.drawable.corners_white)
                    AppTextUtil.setTextColorRes(this.context, R.color.colorTextGray, this.courseSubscribe)
                }
                else -> {
                    AppTextUtil.setTextFromRes(this.courseSubscribe, "courseSubscribe", mContext, R.string.vip)
                    this.courseStateLayout.setBackgroundResource(R.drawable.shape_sub_state_bg_vip)
                    this.vipImage.visibility = View.VISIBLE
                }
            }
            // In status 1 the start date is hidden and `courseMonthTv` shows a fixed gray label
            // instead.
            this.courseStateBg.setBackgroundResource(R.drawable.shape_sub_box)
            this.courseHour.visibility = View.GONE
            this.courseStartTag.visibility = View.GONE
            this.playingIcon.visibility = View.GONE
            this.courseDay.visibility = View.GONE
            this.courseDayTv.visibility = View.GONE
            this.courseMonth.visibility = View.GONE
            AppTextUtil.setTextFromRes(this.courseMonthTv, "courseMonthTv", mContext, R.string.card_over)
            AppTextUtil.setTextColorRes(this.context, R.color.colorTextGray, this.courseMonthTv)
        }
        // `mutate()` gives this view its own copy of the drawable state, so the colour change does
        // not reach other views built from the same resource. The background must be a
        // `GradientDrawable` for the cast to work.
        if (backgroundColor != null) {
            val roundBg = this.courseLayout.background.mutate() as GradientDrawable
            roundBg.setColor(backgroundColor!!)
            this.courseLayout.background = roundBg
        }
        // New listeners are made on every bind and capture this `dataBean`, so a recycled row acts
        // on the course it shows now. Kind 0 is the whole row and kind 1 is the status button.
        this.courseLayout.setOnClickListener(CourseClickListener(0, this, mContext, dataBean))
        this.courseSubscribe.setOnClickListener(CourseClickListener(1, this, mContext, dataBean))
    }

    /**
     * Dispatches on `kind`: 0 opens details, and 1 runs the button action chosen from the same
     * state rules as `bind`.
     */
    internal class CourseClickListener(
        private val kind: Int,
        private val holder: CourseViewHolder,
        private val callerContext: Context,
        private val course: LeagueCourse
    ) : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            when (this.kind) {
                0 -> {
                    // No navigation happens unless the caller context is an Activity.
                    if (this.holder.clickable ?: true) {
                        // This entry string triggers an extra tracking call on the brand detail
                        // screen before navigating.
                        if (this.holder.entry == "系列课程列表页") {
                            (this.callerContext as? BrandDetaileActivity)?.trackSeriesView()
                        }
                        if (this.callerContext is Activity) {
                            val properties = JSONObject()
                            properties.put("\$element_content", "查看课程详情")
                            // Reports the click by hand with a fixed element label, because the
                            // row was excluded from automatic tracking in `bind`.
                            SensorsDataAPI.sharedInstance().trackViewAppClick(this.holder.courseLayout, properties)
                            CourseNavigator.openCourseDetail(this.callerContext as Activity, this.course.id, this.holder.entry)
                        }
                    }
                }
                1 -> {
                    if (this.holder.clickable ?: true) {
                        // The action continues only when `promptLogin` returns true for the
                        // holder's Activity.
                        if (SessionManager.manager.promptLogin(this.holder.context as Activity)) {
                            var hasBuy = false
                            if (this.holder.entry == "系列课程列表页") {
                                (this.callerContext as? BrandDetaileActivity)?.trackSeriesView()
                            }
                            // Matches `bind`'s first branch, so the button label reported below is
                            // one of the non-status-1 labels.
                            if (this.course.cStatus != 1) {
                                val properties = JSONObject()
                                properties.put("\$element_content", this.holder.courseSubscribe.text)
                                SensorsDataAPI.sharedInstance().trackViewAppClick(this.holder.courseSubscribe, properties)
                                val leagueCourse = this.course
                                // Uses the same five-minute window as `bind`. Inside it, a booked
                                // course enters the room; outside it, the detail page opens.
                                if (leagueCourse.isOrdered > 0) {
                                    val date300 = Date((Date().time + 300000))
                                    val startTime = leagueCourse.startTime
                                    if (startTime != null && leagueCourse.endTime != null && date300.after(startTime) && Date().before(leagueCourse.endTime)) {
                                        CourseNavigator.enterCourseRoom(this.holder.itemView.context as Activity, this.course, entry = this.holder.entry)
                                    } else {
                                        CourseNavigator.openCourseDetail(this.callerContext as Activity, this.course.id, this.holder.entry)
                                    }
                                } else if (!this.holder.subscribing) {
                                    val id = this.course.id
                                    val entry = this.holder.entry
                                    hasBuy = true
                                    // The flag is set before the request goes out, so a fast
                                    // second tap within the same frame is already blocked.
                                    this.holder.subscribing = hasBuy
                                    // POSTs the course id and entry, with
                                    // `SubscribeRequestCallback` receiving the result for this
                                    // holder.
                                    ApiClient.request<CourseSubscribeBean>(
                                        "/api/curriculum/",
                                        ApiClient.Method.POST,
                                        mapOf("course_id" to id, "entry" to entry),
                                        // The booking callback clears the in-flight flag
                                        // and tells the lists that the course status changed.
                                        SubscribeRequestCallback(holder)
                                    )
                                }
                            } else if (this.holder.courseSubscribe.text == this.callerContext.resources.getString(R.string.vip)) {
                                // Reached only in status 1 when the button shows the vip label
                                // from `bind`. A logged-in VIP user opens the replay screen;
                                // anyone else is sent to purchase.
                                if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser!!.isVip) {
                                    hasBuy = true
                                }
                                if (hasBuy) {
                                    (this.callerContext as Activity).startActivity(
                                        CustomReplayActivity.createIntent(this.callerContext, this.course)
                                    )
                                } else {
                                    // The purchase page gets the entry string with a fixed suffix
                                    // as its source label.
                                    CourseNavigator.openPurchasePage(this.callerContext as Activity, "${this.holder.entry}进入购买页")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
