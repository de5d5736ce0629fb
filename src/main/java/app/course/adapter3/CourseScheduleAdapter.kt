/*
 * Shows a course timetable in a RecyclerView: a header row at position 0 with the nearest course
 * that has not ended, one row per course after it, and one extra trailing position. An empty list
 * shows a no-course row instead. Both data-change overrides call refreshLatestCourse, which
 * rebuilds latestCourse and the per-day flags that bindItem reads. Every clickable view in a
 * course row shares itemClickListener, which reads the course from the R.id.toolbar tag set during
 * binding and picks an action by view id. VIP status from SessionManager decides how the
 * customisation control looks and whether tapping it goes ahead.
 */
package app.course.adapter3

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common2.LoadMoreAdapter
import app.device.TagRepository
import app.net.ApiUrls
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ImageLoader
import app.util.ShareManager
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.plan.data.DialogRattingCoachEventData
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.PointDividerView
import com.beldanex.league.web.WebActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import app.common2.AppConfig

/**
 * 课程表 adapter
 */
class CourseScheduleAdapter(val mContext: Context) : LoadMoreAdapter<LeagueCourse>(mContext) {
     /**
      * Course shown in the header row. refreshLatestCourse recomputes it from mDataList, and it
      * stays null when no course qualifies, which makes the header show its no-course layout.
      */
     var latestCourse: LeagueCourse? = null

     /**
      * Adds one header position before the courses and one trailing position after them. An empty
      * list therefore still has two positions: the header and the no-course row.
      */
     override fun getItemCount(): Int {
        return mDataList.size + 2
    }

     /**
      * Position 0 is always the header (51). With courses, the last position (size + 1) gets type
      * 1 and every other position a course row (52). With no courses, position 1 gets the
      * no-course type 53. Example: 3 courses give types 51, 52, 52, 52, 1.
      */
     override fun getItemViewType(i: Int): Int {
        return when {
            i == 0 -> 51
            mDataList.isNotEmpty() && i == mDataList.size + 1 -> 1
            mDataList.isEmpty() -> 53
            else -> 52
        }
    }

     /**
      * Any type other than 51, 52 or 53, including the trailing type 1, is inflated as a course
      * row. bindItem then leaves that row unbound because its data index equals the list size.
      */
     override fun createItemHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        when (i) {
            51 -> {
                val layout: View = LayoutInflater.from(mContext).inflate(R.layout.schedule_item_latest_course, parent, false)
                return LatestCourseHolder(layout)
            }
            52 -> {
                val layout: View = LayoutInflater.from(mContext).inflate(R.layout.schedule_item_course, parent, false)
                return CourseViewHolder(layout)
            }
            53 ->{
                val layout: View = LayoutInflater.from(mContext).inflate(R.layout.course_item_no_course, parent, false)
                return FooterViewHolder(layout)
            }
            else -> {
                val layout: View = LayoutInflater.from(mContext).inflate(R.layout.schedule_item_course, parent, false)
                return CourseViewHolder(layout)
            }
        }
    }

     /**
      * Recomputes the header course and the day flags after items are added, so that dayStartFlags
      * has entries for the new rows.
      */
     override fun onItemRangeInserted(i: Int) {
        super.onItemRangeInserted(i)
        refreshLatestCourse()
    }

     /**
      * Same recomputation for a full data change. Without it, bindItem would index stale
      * dayStartFlags.
      */
     override fun onDataChanged() {
        super.onDataChanged()
        refreshLatestCourse()
    }

    /**
     * One entry per course that has a start time, in list order. The entry is true when the course
     * is the first of its calendar day and false otherwise. bindItem reads it by the same index as
     * mDataList.
     */
    val dayStartFlags = ArrayList<Boolean>()
    /**
     * Shared by the share button, status text and customisation layout of every course row. A view
     * without a LeagueCourse under the R.id.toolbar tag is ignored.
     */
    val itemClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val obj = v?.getTag(R.id.toolbar) as? LeagueCourse ?: return
            when (v?.id) {
                R.id.item_plan_share -> {
                    Log.d("fit", "Log envent  key = schedule_share_button")
                    MobclickAgent.onEvent(FitApplication.getInstance(), "schedule_share_button")
                    if (mContext is Activity) {
                        // Stores the share tracking data in TagRepository before passing it to the
                        // tracker.
                        TagRepository.courseDate = ClickShareCourseDate(
                            "去上课页","去上课页","图片","",false,"","课程",obj.id,obj.name?:"",
                            obj.courseTypeId,obj.masterCoach?.gender,obj.masterCoach?.name?:"",
                            "去上课页","课程")

                        ShareManager.trackClickShareButton(TagRepository.courseDate)
                        val activity = mContext
                        // Builds the share page address by replacing the "ID" placeholder in the
                        // configured URL with the course id. The page then opens in WebActivity.
                        // Nothing happens when the context is not an Activity.
                        val shareUrl = AppConfig.ApiConfig.courseDetailShareUrl.replace("ID", obj.id.toString())
                        val intent = Intent(activity, WebActivity::class.java)
                        intent.putExtra("url", shareUrl)
                        activity.startActivity(intent)
                    }
                }
                R.id.schedule_start -> {
                    // A nonzero cStatus opens the coach rating dialog. The dialog appears only if
                    // the course has no comment yet, the main coach has an id and the context is a
                    // FragmentActivity. A zero cStatus enters the live room instead.
                    if (obj.cStatus != 0) {
                        if (!obj.isComment){
                            val hostId = obj.masterCoach?.id
                            if (hostId != null) {
                                if (mContext is FragmentActivity){
                                    val data = DialogRattingCoachEventData(obj.curId,obj.name,obj.courseTypeId,obj.masterCoach?.gender,obj.masterCoach?.name
                                        ?:"",obj.startTime,obj.endTime,"去上课页面","${obj.id}")
                                    DialogLiveFell.newInstance(hostId, obj.curId, data).show(mContext.supportFragmentManager,
                                        "review_coach")
                                    // Reports the rating dialog as a screen view. Any exception
                                    // from building or sending the event is printed and does not
                                    // stop the flow.
                                    try {
                                        val sHashMap = HashMap<String, Any>()
                                        sHashMap["\$title"] = "评论弹窗页"
                                        sHashMap["\$screen_name"] =
                                            "com.beldanex.league.plan.fragment.dialog.DialogRattingCoach"
                                        SensorsDataAPI.sharedInstance().trackViewScreen(null, JSONObject(sHashMap))
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    OverlayView.logPopupExposure(data.source, "评价课程")
                                }
                            }
                        }
                    } else {
                        // Passes the whole course and a source label to the live room, started for
                        // a result with request code 1.
                        val intent1 = Intent(mContext, LiveRoomActivity::class.java)
                        intent1.putExtra("COURSE", obj)
                        intent1.putExtra("source","去上课页")
                        (mContext as Activity).startActivityForResult(intent1, 1)
                    }
                }
                R.id.course_custom_layout ->{
                    val startTime = obj.startTime
                    //上报切换时间埋点
                    if (startTime != null){
                        // The "change_time" event below is sent before the VIP check, so it is
                        // reported even when the user is then redirected.
                        val isVip1 = if (SessionManager.manager.currentUser == null) false else SessionManager.manager.currentUser!!.isVip
                        val customTypeText = v?.getTag(R.id.target_title) as? String ?: ""
                        val yDMHM = DateFormatter.formatDate(startTime)
                        // The event is sent only when the formatted start date contains a space.
                        // The part before the space becomes class_date.
                        if (!yDMHM.isNullOrEmpty() && yDMHM.contains(" ")){
                            // Duration in whole minutes, truncated: a 45-minute class is 2,700,000
                            // ms / 60,000 = 45.
                            val timeSecond = obj.endTime!!.time - obj.startTime!!.time
                            val d = timeSecond / (1000 * 60)
                            val maps = mapOf(
                                "is_vip" to isVip1,
                                "button_name" to customTypeText,
                                "class_id" to obj.id,
                                "class_name" to obj.name,
                                "class_type" to AppConfig.ApiConfig.formatSeriesName(obj.courseTypeId),
                                "coach_gender" to obj.masterCoach?.gender,
                                "coach_name" to obj.masterCoach?.name,
                                "class_duration" to d,
                                "class_start_time" to DateFormatter.formatDate(startTime, "HHmm"),
                                "day_of_the_week" to DateUtils.getWeekday(yDMHM),
                                "class_date" to yDMHM.split(" ")[0]
                            )
                            try {
                                val sensorsData = JSONObject()
                                for ((key, value) in maps) {
                                    // Null values, such as a missing coach gender, are written as
                                    // empty strings.
                                    sensorsData.put(key,value?:"")
                                }
                                SensorsDataAPI.sharedInstance().track("change_time", sensorsData)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    //判断是否vip
                    if (SessionManager.manager.currentUser == null || !SessionManager.manager.currentUser!!.isVip) {
                        // A user who is not signed in or not VIP gets a toast and the explain page
                        // with suffix 0, and the handler stops there.
                        val message = mContext.resources.getString(R.string.course_custom_no_vip_note)
                        ToastHelper.show(message,true)
                        val activity = mContext as Activity
                        val intent = Intent(activity, WebActivity::class.java)
                        intent.putExtra("url", ApiUrls.getExplainUrl() + 0)
                        activity.startActivity(intent)
                        return
                    }

                    // A course already being customised (isCustom == 1) or already customised
                    // (customed == 1) only shows a toast. Only the remaining courses open
                    // CustomReplayActivity.
                    if (obj.isCustom == 1){
                        val message = mContext.resources.getString(R.string.custome_course_note)
                        ToastHelper.show(message,true)
                        return
                    }else{
                        if (obj.customed == 1){
                            val message = mContext.resources.getString(R.string.course_customed)
                            ToastHelper.show(message,true)
                            return
                        }

                        val activity = mContext as Activity
                        activity.startActivity(CustomReplayActivity.createIntent(activity, obj))
                        return
                    }

                }
            }
        }
    }

    /**
     * Formatters shared by all bindings. timeFormat gives e.g. "09:30", formatDay gives the
     * calendar-day key used for grouping, and dateFormat is used in the header text.
     */
    @SuppressLint("SimpleDateFormat")
    val timeFormat = SimpleDateFormat("HH:mm")
    @SuppressLint("SimpleDateFormat")
    val formatDay = SimpleDateFormat("yyyy-MM-dd")
    @SuppressLint("SimpleDateFormat")
    val monthDayFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
    @SuppressLint("SimpleDateFormat")
    val weekdayFormat = SimpleDateFormat("EEE", Locale.CHINA)
    @SuppressLint
    val dateFormat = SimpleDateFormat("MM月dd日")

    /**
     * Rebuilds the derived state from mDataList in list order. Courses without a start time add no
     * flag and are never chosen. Example: two courses on one day followed by one on the next day
     * give flags true, false, true.
     */
    fun refreshLatestCourse() {
        dayStartFlags.clear()
        latestCourse = null
        val now = System.currentTimeMillis()
        var preDay = ""
        var historyCourse = false
        for (course in mDataList){
            if (course.startTime == null)continue
            val day = formatDay.format(course.startTime)
            // A course starts a new day group when its yyyy-MM-dd string differs from the previous
            // course's string.
            if (preDay == day) {
                dayStartFlags.add(false)
                preDay = day
            } else {
                dayStartFlags.add(true)
                preDay = day
            }
            if (!historyCourse) {
                // Courses whose end time has passed are never picked as latestCourse. A course
                // without an end time counts as not ended.
                val disEnd = isCourseEnded(course)
                val diff = course.startTime?.time ?: 0 - now
                if (!disEnd) {
                    if (latestCourse == null || diff < (latestCourse!!.startTime?.time
                            ?: 0 - now)) {
                        latestCourse = course
                    }
                }
                historyCourse = diff < -1000 * 60 * 60 * 24
            }
        }
    }

    /**
     * Joins the start and end clock times with a dash, e.g. "09:30—10:15".
     */
    fun formatTimeRange(course: LeagueCourse): String {
        return timeFormat.format(course.startTime) + "—" + timeFormat.format(course.endTime)
    }

    /**
     * True only when an end time exists and lies before the current moment.
     */
    fun isCourseEnded(course: LeagueCourse): Boolean {
        return if (course.endTime != null) course.endTime!!.compareTo(Date()) < 0 else false
    }

     /**
      * Every visibility, colour filter and listener below is set in both branches because holders
      * are recycled between courses.
      */
     override fun bindItem(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is CourseViewHolder) {
            val size = mDataList.size
            // Subtracts one because position 0 is the header. The bounds check skips the trailing
            // position, whose index equals the list size.
            val dataIndex = i - 1
            if (dataIndex < 0 || size <= dataIndex) {
                return
            }
            val bean = mDataList[dataIndex]
            // Only the first course of each day shows the date block.
            if (!dayStartFlags[dataIndex]) {
                holder.contentLayout.visibility = View.GONE
            } else {
                val yDMEW = formatDay.format(bean.startTime)
                holder.contentLayout.visibility = View.VISIBLE
            }
            ImageLoader.displayImage(mContext, bean.masterCoach?.headUrl, holder.coachAvatar)
            holder.coachNameText.text = bean.masterCoach?.name ?: ""
            holder.courseNameText.text = if (bean.name != null) bean.name else ""
            holder.subTitleText.text = if (bean.subTitle != null) bean.subTitle else ""
            holder.timeRangeText.text = formatTimeRange(bean)
            holder.startTimeText.text = "${monthDayFormat.format(bean.startTime)}"
            holder.weekText.text = "${weekdayFormat.format(bean.startTime)}"
            holder.shareButton.setTag(R.id.toolbar, bean)
            holder.shareButton.setOnClickListener(itemClickListener)

            //是否是定制课
            if (bean.isCustom == 1){
                holder.customMark.visibility = View.VISIBLE
                holder.customTypeNote.setText(R.string.app_const_transcod_doing)
            }else{
                holder.customMark.visibility = View.GONE
                holder.customTypeNote.setText(R.string.app_can_custom)
            }

            //是否vip
            val isVip: Boolean = if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser!!.isVip){
                true
            }else{
                false
            }

            // The customisation control is greyed out with zero saturation when the course is
            // being customised, is already customised, or the user is not VIP. Otherwise the
            // filter is cleared so that a recycled view does not stay grey.
            if ((bean.isCustom == 1) || (bean.customed == 1) || !isVip){
                holder.customType.setTextColor(mContext.resources.getColor(R.color.app_color_header_separator))
                val cm = android.graphics.ColorMatrix()
                cm.setSaturation(0f)
                holder.customCourseImage.colorFilter = android.graphics.ColorMatrixColorFilter(cm)
            }else{
                holder.customType.setTextColor(mContext.resources.getColor(R.color.app_color_text_main))
                holder.customCourseImage.colorFilter = null
            }
            holder.customCourseImage.setImageResource(R.drawable.icon_replay)

            //课程定制状态
            if (bean.isCustom == 1 && bean.transcodStatus == 2){
                holder.vipCustomLayout.visibility = View.GONE
                holder.viewLine.visibility = View.GONE
                holder.statusText.visibility = View.GONE
                holder.courseCustomFailLayout.visibility = View.VISIBLE
            }else{
                holder.courseCustomFailLayout.visibility = View.GONE
                holder.vipCustomLayout.visibility = View.VISIBLE
                holder.viewLine.visibility = View.VISIBLE
                holder.statusText.visibility = View.VISIBLE
                // A course that has not ended shows the committed state. An ended course shows
                // either the "rate" prompt or the "commented" state, depending on isComment.
                if (!isCourseEnded(bean)) {
                    holder.statusIcon.setImageResource(R.drawable.jt_timenotcompile)
                    holder.statusText.text = mContext.getString(R.string.app_commited)
                    holder.customType.setText(R.string.app_const_transcod)
                } else {
                    if (!bean.isComment){
                        holder.statusIcon.setImageResource(R.drawable.jt_timenotstart)
                        holder.statusText.text = mContext.getString(R.string.app_course_pingjia)
                    }else{
                        holder.statusIcon.setImageResource(R.drawable.jt_sh)
                        holder.statusText.text = mContext.getString(R.string.app_commented)
                    }
                    holder.customType.setText(R.string.app_const_transcod_history)
                }
                holder.statusText.setTag(R.id.toolbar, bean)
                holder.statusText.setOnClickListener(itemClickListener)

                holder.vipCustomLayout.setTag(R.id.toolbar, bean)
                // The customisation layout also carries the control's current label under
                // R.id.target_title, which the click handler sends as button_name in the
                // change_time event.
                holder.vipCustomLayout.setTag(R.id.target_title,holder.customType.text)
                holder.vipCustomLayout.setOnClickListener(itemClickListener)
            }
        } else if (holder is LatestCourseHolder) {
            // With no latest course the no-course layout shows. The title views use INVISIBLE
            // rather than GONE, so they keep their space.
            if (latestCourse == null) {
                holder.noCourseLayout.visibility = View.VISIBLE
                holder.latestCourseLayout.visibility = View.INVISIBLE
                holder.latestCourseText.visibility = View.INVISIBLE
            } else {
                holder.noCourseLayout.visibility = View.INVISIBLE
                holder.latestCourseLayout.visibility = View.VISIBLE
                holder.latestCourseText.visibility = View.VISIBLE

                val course = latestCourse!!
                val monthDay = dateFormat.format(course.startTime)
                holder.latestCourseText.text = "$monthDay ${weekdayFormat.format(course.startTime)} ${formatTimeRange(course)}"
            }

            // The replay button opens the explain page with suffix 1 for VIP users and 0
            // otherwise, then reports "click_replay_icon" with the VIP flag.
            holder.replayButton.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val isVip = if (SessionManager.manager.currentUser != null){
                        SessionManager.manager.currentUser!!.isVip
                    }else{
                        false
                    }
                    val activity = mContext as Activity
                    val intent = Intent(activity, WebActivity::class.java)
                    intent.putExtra("url", ApiUrls.getExplainUrl() + if (isVip) {
                        1
                    } else {
                        0
                    })
                    activity.startActivity(intent)

                    try {
                        val sensorsData = HashMap<String, Any>()
                        sensorsData["is_vip"] = isVip
                        SensorsDataAPI.sharedInstance().track("click_replay_icon", JSONObject(sensorsData))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

     fun reset() {
    }

     fun onRangeUpdated(startIndex: Int, count: Int, direction: Boolean) {
    }


    /**
     * Looks up each row view once, when the holder is created. The lookups marked with !! throw at
     * that point if the row layout lacks the id.
     */
    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 当天首节课显示的布局
        val contentLayout = itemView.findViewById<LinearLayout>(R.id.item_layout)!!

        init {
            itemView.findViewById<PointDividerView>(R.id.course_point_divider)!!
            itemView.findViewById<LinearLayout>(R.id.course_info_layout)!!
        }

        // 教练头像
        val coachAvatar = itemView.findViewById<ImageView>(R.id.schedule_coach_avatar)!!
        // 教练名称
        val coachNameText = itemView.findViewById<TextView>(R.id.schedule_coach_name)!!
        // 课程名称
        val courseNameText = itemView.findViewById<TextView>(R.id.schedule_course_name)!!
        // 课程简介
        val subTitleText = itemView.findViewById<TextView>(R.id.schedule_course_subtitle)!!
        // 课程时间
        val timeRangeText = itemView.findViewById<TextView>(R.id.schedule_course_time_range)!!
        // 开始时间
        val startTimeText = itemView.findViewById<TextView>(R.id.item_plan_time)!!
        // 周几
        val weekText = itemView.findViewById<TextView>(R.id.item_plan_week)!!
        // 直播状态
        val statusIcon = itemView.findViewById<ImageView>(R.id.schedule_start_icon)!!
        // 评分状态
        val statusText = itemView.findViewById<TextView>(R.id.schedule_start)!!
        // 分享
        var shareButton = itemView.findViewById<ImageView>(R.id.item_plan_share)

        //定制标识
        val customMark = itemView.findViewById<ImageView>(R.id.imageView_custom_being)!!
        val vipCustomLayout = itemView.findViewById<LinearLayout>(R.id.course_custom_layout)
        val customType = itemView.findViewById<TextView>(R.id.course_custom)
        val customTypeNote = itemView.findViewById<TextView>(R.id.course_custom_text1)
        val viewLine = itemView.findViewById<View>(R.id.item_plan_divider)

        //课程定制失败
        val courseCustomFailLayout = itemView.findViewById<LinearLayout>(R.id.course_custom_fail_layout)
        val customCourseImage = itemView.findViewById<ImageView>(R.id.course_custom_image)

    }

    /**
     * Views of the header row. bindItem switches between the course title and the no-course
     * layout.
     */
    class LatestCourseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val latestCourseText = itemView.findViewById<TextView>(R.id.text_latest_course)
        val latestCourseLayout = itemView.findViewById<ConstraintLayout>(R.id.layout_latest_course_title)
        val noCourseLayout = itemView.findViewById<LinearLayout>(R.id.layout_no_course)
        val replayButton = itemView.findViewById<TextView>(R.id.schedule_replay)
    }

    /**
     * Holder for the no-course row shown when the list is empty. bindItem has no branch for it, so
     * the row displays its layout as inflated.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val layout = itemView.findViewById<ConstraintLayout>(R.id.load_more_foot_layout)
        }
    }
}
