/*
 * Drives a RecyclerView list of HomeData rows whose integer type picks both the view type and the
 * holder: a plan summary header, course cards, an action card, an empty placeholder and a
 * seven-day calendar strip. setData copies the rows, works out which course rows get a start-time
 * label, then redraws the whole list; onBindViewHolder then sends each holder to its own bind
 * method. The calendar strip and the rest of the screen share the selected day through
 * NewPlanFragment.index, which both the day click handler and selectDay write. Course cards read
 * the current user from SessionManager and record analytics events before navigating.
 */
package app.course.adapter3

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.common2.AppConfig
import app.course.holder.ItemClickTracker
import app.log.AppTextUtil
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ImageLoader
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.data.PlanHeadCLAData
import com.beldanex.league.plan.fragment.NewPlanFragment
import com.beldanex.league.session.SessionManager
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * courseDates is read by every CalendarHolder created here to decide how each upcoming day is
 * coloured; callback is passed on to the calendar day click handling.
 */
class ScheduleAdapter(
    private val context: Context,
    var callback: ScheduleCallback,
    /** 有课程的日期 (yyyy-MM-dd) */
    var courseDates: ArrayList<String>) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Adapter-owned copy of the rows; callers never hold a reference to it, so changes to the list
     * passed to setData after the call do not show up here.
     */
    private val items = ArrayList<HomeData>()

    /**
     * Replaces the contents rather than the list reference, then recomputes the time labels before
     * notifying, so that the next bind pass already sees the new courseStartTimes map.
     */
    fun setData(data: ArrayList<HomeData>) {
        items.clear()
        items.addAll(data)
        // Must run before notifyDataSetChanged, because CourseHolder.bind looks up its position in
        // courseStartTimes during the rebind that the notification triggers.
        calculateTime()
        notifyDataSetChanged()
    }

    /**
     * Set by calculateTime to a course row index; it is not reset by setData, so once it holds a
     * positive index later data sets leave it unchanged.
     */
    var firstCoursePosition = 0
    /**
     * Index of the last course row that introduced a new start time, not simply the last course
     * row; stays unchanged when a data set adds no new time.
     */
    var lastCourseIndex: Int = 0

    /**
     * Maps a row position to its "HH:mm" start time, holding only the first row for each distinct
     * time.
     */
    private val courseStartTimes = HashMap<Int, String>()
    /**
     * Walks the rows once in order. For each type 52 row that is a LeagueCourse with a start time,
     * it formats the time and stores it only if no earlier row already used that same text.
     * Example: course rows at positions 2, 3 and 4 starting at 09:00, 09:00 and 10:00 give {2:
     * "09:00", 4: "10:00"} and lastCourseIndex 4, so the card at position 3 hides its time.
     */
    private fun calculateTime() {
        courseStartTimes.clear()//重置时间
        items.indices.forEach {
            // Type 52 is the same code that onCreateViewHolder maps to CourseHolder.
            if (items[it].type == 52) {
                // While the stored value is 0 or less the condition keeps passing, so a course at
                // position 0 leaves it open to the next course row overwriting it.
                if(this.firstCoursePosition<=0){
                    this.firstCoursePosition = it
                }
                val course = items[it].data as? LeagueCourse
                val startTime = course?.startTime
                if (startTime != null) {
                    val scheduleTime = DateFormatter.format(startTime, "HH:mm")
                    // containsValue scans the map on every course row, so the dedup is by the
                    // formatted text, meaning courses on different days but the same clock time
                    // also share one label.
                    if (!courseStartTimes.containsValue(scheduleTime)) {
                        courseStartTimes[it] = scheduleTime!!
                        lastCourseIndex=it
                    }
                }
            }
        }
    }

    /**
     * The view type comes from getItemViewType, which is the row's HomeData.type; any unknown type
     * falls back to a course card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder: BaseViewHolder = when (viewType) {
            51 -> PlanHolder(LayoutInflater.from(context).inflate(R.layout.item_course_head_data, parent, false))
            52 -> CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_course_plan, parent, false))
            53 -> ActionHolder(LayoutInflater.from(context).inflate(R.layout.item_action_card, parent, false))
            // Type 54 inflates the empty placeholder layout; onBindViewHolder has no branch for
            // this holder, so it keeps whatever the layout shows.
            54 -> ItemClickTracker(LayoutInflater.from(context).inflate(R.layout.item_empty_view, parent, false))
            55 -> CalendarHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false), courseDates)
            else -> CourseHolder(LayoutInflater.from(context).inflate(R.layout.item_course_plan, parent, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Dispatches on the holder's class, not on the view type, so an unknown type that fell back to
     * CourseHolder is still bound as a course card.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is CourseHolder -> {//课表
                holder.bind(context, position, items[position], courseStartTimes)
            }
            is PlanHolder -> {
                holder.bindData(items[position].data as? PlanHeadCLAData)
            }
            is ActionHolder -> {
                holder.bind(context)
            }
            is CalendarHolder -> {//日历头部数据
                val h = holder
                // The day views are looked up again on every bind, so clearing first keeps the
                // list at exactly seven entries, in the order day0 to day6, which the index-based
                // code below and indexOf in the click handler rely on.
                h.dayViews.clear()
                h.dayViews.add(h.weekView.findViewById(R.id.day0_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day1_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day2_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day3_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day4_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day5_layout))
                h.dayViews.add(h.weekView.findViewById(R.id.day6_layout))

                //计算时间
                (0 until 7).forEach {
                    // A fresh calendar per day, moved forward by the loop index, so day view 0 is
                    // today and day view 6 is six days ahead; the Calendar is stored as the view's
                    // tag for selectDay to read back.
                    val cal = Calendar.getInstance()
                    cal.add(Calendar.DAY_OF_MONTH, it)
                    h.dayViews[it].tag = cal

                    val weekTitleTv = h.dayViews[it].findViewById<TextView>(R.id.calendar_week)
                    // If today is Wednesday, index 1 shows "周四".
                    val xq = if (it == 0) "今天" else when (cal.get(Calendar.DAY_OF_WEEK)) {
                        Calendar.SUNDAY -> "周日"
                        Calendar.MONDAY -> "周一"
                        Calendar.TUESDAY -> "周二"
                        Calendar.WEDNESDAY -> "周三"
                        Calendar.THURSDAY -> "周四"
                        Calendar.FRIDAY -> "周五"
                        Calendar.SATURDAY -> "周六"
                        else -> ""
                    }
                    weekTitleTv.text = xq

                    val dayTitleTv = h.dayViews[it].findViewById<TextView>(R.id.calendar_day)
                    val d = cal.get(Calendar.DAY_OF_MONTH)
                    dayTitleTv.text = "$d"
                }
                // Restores the highlight from the shared index, so a rebound strip shows the day
                // chosen earlier rather than resetting to today.
                h.selectDay(NewPlanFragment.index)
                // A new listener replaces the previous one on each bind, so recycled views do not
                // pile up handlers.
                h.dayViews.forEach {
                    it.setOnClickListener({ v ->
                        (v.parent as? ViewGroup)?.children?.asSequence()?.forEach {
                            it.findViewById<LinearLayout>(R.id.text_layout)?.let {
                                // The loop resets every sibling in the clicked view's parent to
                                // the unselected gray look, then the code below styles only the
                                // clicked view as selected.
                                it.setBackgroundResource(0)
                            }
                            ((it.findViewById<TextView>(R.id.calendar_week))?.setTextColor(ResourcesCompat.getColor(it.context.resources, R.color.cl_basic_gray, null)))
                            (it.findViewById<TextView>(R.id.calendar_day)).apply {
                                this.setTextColor(ResourcesCompat.getColor(it.context.resources, R.color.cl_basic_gray, null))
                                this.setBackgroundResource(0)
                            }
                        }

                        (v.findViewById<TextView>(R.id.calendar_week)).setTextColor(ResourcesCompat.getColor(v.context.resources, R.color.cl_basic_blue, null))
                        (v.findViewById<TextView>(R.id.calendar_day)).run {
                            // Selected day styling: white day number over the bg_today drawable,
                            // blue weekday label, and bg_radius_g behind the text block.
                            this.setTextColor(ResourcesCompat.getColor(v.context.resources, R.color.white, null))
                            this.setBackgroundResource(R.drawable.bg_today)
                        }

                        v.findViewById<LinearLayout>(R.id.text_layout)?.let {
                            it.setBackgroundResource(R.drawable.bg_radius_g)
                        }

                        // indexOf works because dayViews holds the exact view objects that
                        // received listeners; the stored index is what selectDay restores on the
                        // next bind.
                        NewPlanFragment.index = h.dayViews.indexOf(v)
                        // The click is passed on to CalendarDayClickListener after the local
                        // styling and the index update, so it sees the new selection.
                        CalendarDayClickListener(h, callback).onClick(v)
                    })
                }
            }
            else -> {

            }

        }
    }

    /**
     * Returns the raw HomeData.type, which onCreateViewHolder receives back as viewType.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    //课表
    class CourseHolder(item: View) : BaseViewHolder(item) {
        /**
         * Each view field is looked up once when the holder is built and then reused every time
         * bind runs.
         */
        var courseName: TextView = item.findViewById(R.id.course_name)//课程名
        var courseNameEnd: TextView = item.findViewById(R.id.course_name_end)//尾部后缀名称
        var subscribeButton: TextView = item.findViewById(R.id.subscribe_course)//观看按钮
        var courseSubTitle: TextView = item.findViewById(R.id.course_subtitle_tv)//二级标题
        var cardLayout: ConstraintLayout = item.findViewById(R.id.card_background_layout)//整块条
        var coachImage: CircleImageView = item.findViewById(R.id.coach_avatar)//教练
        var coachName: TextView = item.findViewById(R.id.coach_name)//教练昵称
        var playingIcon: ImageView = item.findViewById(R.id.display_playing)//播放动画
        var courseStateLayout: LinearLayout = item.findViewById(R.id.course_state_layout)//整块
        var vipImage: ImageView = item.findViewById(R.id.display_vip)//会员专享
        var changeTimeText: TextView = item.findViewById(R.id.change_time_tv)//更换时段
        var courseTypeText: TextView = item.findViewById(R.id.course_type_tv)//定制课程
        var courseTimeText: TextView = item.findViewById(R.id.course_time_tv)//课程时间
        var courseStartNote: TextView = item.findViewById(R.id.course_start_note)//课程说明

        /**
         * Every branch below sets visibility, text and backgrounds explicitly so a recycled card
         * does not keep state from a previous course. timeDatas is keyed by adapter position, so
         * position must be the one passed to onBindViewHolder.
         */
        fun bind(context: Context, position: Int, data: HomeData?, timeDatas: HashMap<Int, String>) {
            // When both times exist the title is the length in minutes followed by courseNamePre,
            // otherwise the plain name. Example: 10:00 to 10:30 is 1,800,000 ms / 60000 = 30,
            // giving "30' " plus the prefix.
            val course = data?.data as? LeagueCourse
            if (course != null) {
                //课程名称
                courseName.text = if (course.startTime != null && course.endTime != null) "${(course.endTime!!.time - course.startTime!!.time) / 60000}' ${course.courseNamePre}" else {
                    course.name
                }
                //课程名称后缀
                courseNameEnd.text = course.courseNameEnd ?: ""
                //二级标题
                courseSubTitle.text = course.subTitle

                // A missing or empty entry means an earlier row already shows this start time, so
                // both the time and its note are hidden.
                if(timeDatas[position].isNullOrEmpty()){
                    courseTimeText.visibility = View.GONE
                    courseStartNote.visibility = View.GONE
                }else{
                    courseTimeText.visibility = View.VISIBLE
                    courseStartNote.visibility = View.VISIBLE
                    //得到开始时间
                    courseTimeText.text = timeDatas[position]
                }

                val layoutParams = courseStateLayout.layoutParams as ViewGroup.MarginLayoutParams//获得控件的布局参数
                //头像
                ImageLoader.loadImage(context, course.masterCoach?.headUrl, coachImage)
                coachName.text = course.masterCoach?.name ?: ""//教练昵称

                //上边距
                layoutParams.topMargin = 0
                // Reassigning the params is what applies the changed top margin to the layout.
                courseStateLayout.layoutParams = layoutParams//控件的布局参数

                //观看按钮文字颜色
                AppTextUtil.setTextColorRes(context, R.color.white, subscribeButton)
                // The VIP badge starts hidden and only the bookable branch below shows it again.
                vipImage.visibility = View.GONE

                //课程类型
                if (course.isCustom == 1) {
                    courseTypeText.visibility = View.VISIBLE
                } else {
                    courseTypeText.visibility = View.GONE
                }

                // The whole condition is true exactly when cStatus is 1. Inside it, custom courses
                // get the change-schedule text, booked ones get cancel with gray text, and the
                // rest get the VIP subscribe text and badge.
                if (course.cStatus == 1 || (course.customed == 1 && course.cStatus == 1) || (course.isCustom == 1 && course.cStatus == 1)) {
                    if (course.isCustom == 1 && course.cStatus == 1) {
                        AppTextUtil.setTextFromRes(subscribeButton, "courseSubscribe", context, R.string.change_schedule)
                        courseStateLayout.setBackgroundResource(R.drawable.bg_course_click_bule)
                    } else {
                        if (course.customed == 1 && course.cStatus == 1) {//已预约
                            AppTextUtil.setTextFromRes(subscribeButton, "courseSubscribe", context, R.string.cancel)
                            courseStateLayout.setBackgroundResource(R.drawable.bg_course_booked)
                            AppTextUtil.setTextColorRes(context, R.color.cl_basic_gray, subscribeButton)
                        } else {
                            AppTextUtil.setTextFromRes(subscribeButton, "courseSubscribe", context, R.string.subscribe_course_with_vip)
                            courseStateLayout.setBackgroundResource(R.drawable.bg_course_bule)
                            vipImage.visibility = View.VISIBLE
                        }
                    }

                    playingIcon.visibility = View.GONE
                    changeTimeText.visibility = View.GONE
                } else {
                    courseStateLayout.setBackgroundResource(R.drawable.bg_course_select)
                    // For any cStatus other than 1 the change-time link shows only for courses
                    // that are neither custom nor already customed.
                    if (course.isCustom == 1 || course.customed == 1) {
                        changeTimeText.visibility = View.GONE
                    } else {
                        changeTimeText.visibility = View.VISIBLE
                    }
                    //预约按钮(是否正在上课)
                    val hasStarted = course.startTime != null && Date(Date().time + 5 * 60 * 1000).after(course.startTime)
                    val notEnded = course.endTime != null && Date().before(course.endTime)
                    if (hasStarted && notEnded) {//正在上课
                        AppTextUtil.setTextFromRes(subscribeButton, "courseSubscribe", context, R.string.watch_live_with_vip)
                        playingIcon.visibility = View.VISIBLE
                    } else {
                        AppTextUtil.setTextFromRes(subscribeButton, "courseSubscribe", context, R.string.classroom)
                        //观看按钮文字颜色
                        AppTextUtil.setTextColorRes(context, R.color.white, subscribeButton)
                        playingIcon.visibility = View.GONE
                    }
                }

                //改个时间
                changeTimeText.setOnClickListener { _ ->
                    if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser!!.isVip) {
                        //埋点
                        val startTime = course.startTime
                        // Only VIP users get here; the event is recorded before opening the replay
                        // screen, and skipped when there is no start time.
                        if (startTime != null) {
                            val is_vip = SessionManager.manager.currentUser?.isVip ?: false
                            val startDate = DateFormatter.format(startTime) ?: ""
                            // The date part is taken as the text before the first space, so the
                            // event is only sent when the default format produces one.
                            if (startDate.isNotEmpty() && startDate.contains(" ")) {
                                // Length in whole minutes, or null when there is no end time.
                                val class_duration = course.endTime?.let { (it.time - startTime.time) / (60 * 1000) }
                                try {
                                    val set = mapOf(
                                            "is_vip" to is_vip,
                                            "button_name" to "改个时间",
                                            "class_id" to course.id,
                                            "class_name" to course.name,
                                            "class_type" to AppConfig.ApiConfig.formatSeriesName(course.courseTypeId),
                                            "coach_gender" to course.masterCoach?.gender,
                                            "coach_name" to course.masterCoach?.name,
                                            "class_duration" to class_duration,
                                            "class_start_time" to DateFormatter.format(startTime, "HHmm"),
                                            "day_of_the_week" to DateUtils.getWeekday(startDate),
                                            "class_date" to startDate.split(" ")[0]
                                    )
                                    val json = JSONObject()
                                    // Null values such as a missing coach gender are written as
                                    // empty strings, so every key is present in the JSON.
                                    set.forEach {
                                        json.put(it.key, it.value ?: "")
                                    }
                                    // JSONObject.put can throw JSONException; the catch only
                                    // prints it, and navigation below still runs.
                                    SensorsDataAPI.sharedInstance().track("change_time", json)
                                }catch (ex:JSONException){
                                    ex.printStackTrace()
                                }
                            }
                        }
                        // Both the tracking step and this cast assume the adapter's context is
                        // MainActivity.
                        val activity = (context as MainActivity)
                        activity.startActivity(CustomReplayActivity.createIntent(activity, course))
                    } else {
                        // Non-VIP users see a members-only toast and are sent to the purchase
                        // page.
                        ToastHelper.show("此功能为会员专享，请先成为会员", true)
                        //跳转购买界面
                        CourseNavigator.openPurchasePage((context as Activity), "去上课页面进入购买页")
                    }
                }

                //卡片点击
                cardLayout.setOnClickListener {
                    // Records a view click with element content "查看课程详情", then opens the course
                    // detail; nothing happens when the context is not an Activity.
                    if (context is Activity) {
                        //埋点查看详情
                        val jsons = JSONObject()
                        jsons.put("\$element_content","查看课程详情")
                        SensorsDataAPI.sharedInstance().trackViewAppClick(cardLayout,jsons)

                        CourseNavigator.openCourseDetail(context, course.id, "去上课页面")
                    }
                }

                //订阅按钮
                subscribeButton.setOnClickListener { _ ->
                    if (SessionManager.manager.promptLogin(context as Activity)) {
                        // promptLogin gates the rest. For cStatus other than 1 the button leads to
                        // the subscribe flow, tracking the button's current label.
                        if (course.cStatus != 1) {
                            //埋点跳转购买页
                            val jsons = JSONObject()
                            jsons.put("\$element_content",subscribeButton.text)
                            SensorsDataAPI.sharedInstance().trackViewAppClick(subscribeButton,jsons)
                            CourseNavigator.openCourseSubscribe((context), course, source = "去上课页面")
                        } else {
                            // When cStatus is 1 the action depends on which label bind set: only
                            // the VIP subscribe label does anything, so the change-schedule and
                            // cancel labels do nothing on click here.
                            if (subscribeButton.text == (context as Activity).resources.getString(R.string.subscribe_course_with_vip)) {
                                if (SessionManager.manager.currentUser != null && SessionManager.manager.currentUser!!.isVip) {
                                    val activity = (context as MainActivity)
                                    activity.startActivity(CustomReplayActivity.createIntent(activity, course))
                                } else {
                                    ToastHelper.show("此功能为会员专享，请先成为会员", true)
                                    //跳转购买界面
                                    CourseNavigator.openPurchasePage((context as Activity), "去上课页面进入购买页")
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the seven day views of the strip; onBindViewHolder fills dayViews and tags each one
     * with its Calendar before selectDay reads them.
     */
    class CalendarHolder(itemView: View, private val courseDates: ArrayList<String>) : BaseViewHolder(itemView) {
        val weekView: View = itemView.findViewById(R.id.week_layout)
        /**
         * Empty until onBindViewHolder fills it; selectDay loops over whatever this holds.
         */
        val dayViews = ArrayList<View>()

        /**
         * Applies the selected or unselected look to each day by index and writes position back to
         * the shared NewPlanFragment.index.
         */
        fun selectDay(position: Int) {
            NewPlanFragment.index = position
            //位置
            dayViews.indices.forEach {
                //逻辑整块
                val luoji_layout = dayViews[it].findViewById<LinearLayout>(R.id.text_layout)

                // The selected branch sets colours and the day background but does not touch the
                // text_layout background.
                if (position == it) {
                    (dayViews[it].findViewById<TextView>(R.id.calendar_week)).run {
                        context?.resources?.getColor(R.color.cl_basic_blue)?.let { color -> setTextColor(color) }
                    }
                    (dayViews[it].findViewById<TextView>(R.id.calendar_day)).run {
                        context?.resources?.getColor(R.color.white)?.let { color -> setTextColor(color) }
                        this.setBackgroundResource(R.drawable.bg_today)
                    }
                } else {
                    //清空 背景
                    luoji_layout.setBackgroundResource(0)

                    //星期 数字
                    val numberTv = dayViews[it].findViewById<TextView>(R.id.calendar_day)
                    // Today, when not selected, is always black, whatever courseDates contains.
                    if (it == 0) {//今天
                        (dayViews[it].findViewById<TextView>(R.id.calendar_week)).run {
                            context?.resources?.getColor(R.color.cl_basic_black)?.let { color -> setTextColor(color) }
                        }
                        numberTv.context?.resources?.getColor(R.color.cl_basic_black)?.let { color -> numberTv.setTextColor(color) }
                        numberTv.setBackgroundResource(0)
                    } else {
                        // Depends on the tag set in onBindViewHolder; the cast would fail if
                        // selectDay ran before the tags were set.
                        val date = (dayViews[it].tag as Calendar).time
                        val dateStr = DateFormatter.format(date, "yyyy-MM-dd")
                        // The date string is compared with courseDates, which holds yyyy-MM-dd
                        // values; days with courses get cl_basic_seven, the rest cl_basic_gray,
                        // and an empty string also falls back to cl_basic_seven.
                        if(dateStr.isNullOrEmpty()){
                            (dayViews[it].findViewById<TextView>(R.id.calendar_week)).run {
                                context?.resources?.getColor(R.color.cl_basic_seven)?.let { color -> setTextColor(color) }
                            }
                            numberTv.context?.resources?.getColor(R.color.cl_basic_seven)?.let { color -> numberTv.setTextColor(color) }
                            numberTv.setBackgroundResource(0)
                        }else{
                            //判断有没有课程
                            if (courseDates.contains(dateStr)) {
                                (dayViews[it].findViewById<TextView>(R.id.calendar_week)).run {
                                    context?.resources?.getColor(R.color.cl_basic_seven)?.let { color -> setTextColor(color) }
                                }
                                numberTv.context?.resources?.getColor(R.color.cl_basic_seven)?.let { color -> numberTv.setTextColor(color) }
                                numberTv.setBackgroundResource(0)
                            } else {
                                (dayViews[it].findViewById<TextView>(R.id.calendar_week)).run {
                                    context?.resources?.getColor(R.color.cl_basic_gray)?.let { color -> setTextColor(color) }
                                }
                                numberTv.context?.resources?.getColor(R.color.cl_basic_gray)?.let { color -> numberTv.setTextColor(color) }
                                numberTv.setBackgroundResource(0)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Single link view whose click switches MainActivity to its first tab and reloads the home
     * courses.
     */
    class ActionHolder(itemView: View) : BaseViewHolder(itemView) {
        var actionText: TextView = itemView.findViewById(R.id.action_text)

        /**
         * A new listener is attached on every bind, replacing the previous one.
         */
        fun bind(context: Context) {
            actionText.setOnClickListener(TabSwitchClickListener(context))
        }

        /**
         * Holds the adapter's context; the click does nothing to navigation when that context is
         * not a MainActivity.
         */
        class TabSwitchClickListener(private val context: Context) : View.OnClickListener {

            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                (context as? MainActivity)?.let {
                    // Switches to tab 0 before asking for a refresh of the home courses.
                    it.setCurrentTab(0)
                    it.refreshHomeCourses()
                }
                // Reports the click to the analytics auto-tracker whether or not the tab switch
                // happened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Summary header showing calories, the subscribed total and the attended count.
     */
    class PlanHolder(itemView: View) : BaseViewHolder(itemView) {
        var calorieText: TextView = itemView.findViewById(R.id.calorie_text)//卡路里
        var subscribeText: TextView = itemView.findViewById(R.id.subscribe_course_text)//已订阅
        var courseNumText: TextView = itemView.findViewById(R.id.complete_course_text)//课程数

        /**
         * Null data leaves the previous texts in place; null fields inside the data show as 0.
         */
        fun bindData(data: PlanHeadCLAData?) {
            data?.also { planData ->
                calorieText.text = (planData.calorie ?: 0).toString()
                subscribeText.text = (planData.total ?: 0).toString()
                courseNumText.text = (planData.attended ?: 0).toString()
            }
        }
    }

    /**
     * getList has an empty default body, so implementers may leave it out.
     */
    interface ScheduleCallback {
        fun getList() {}
    }
}
