/*
 * Renders a RecyclerView list of HomeData entries, and each entry's type number picks the row
 * layout: 53 gives an empty-schedule row, 54 a text cell, and 52 or any other value a course row.
 * setData fills items and also builds timeLabels, which onBindViewHolder passes into each course
 * row so that only the first course at a given HH:mm start shows the time header. Course rows
 * choose their button label, background and icons from cStatus, isCustom, customed and the current
 * clock. Each row attaches three click listeners that re-check those same fields on tap, then join
 * the course or open the detail, replay or order page.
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
import androidx.recyclerview.widget.RecyclerView

import app.base.ui.BaseViewHolder
import app.course.holder.ItemClickTracker
import app.log.AppTextUtil
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.ImageLoader
import app.util.ToastHelper

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.activity.TrainingHistoryActivity
import com.beldanex.league.session.SessionManager

import org.json.JSONObject

import java.util.Date

/**
 * 课程列表项适配器，负责渲染课程列表、处理课程状态展示和预定操作。
 *
 * 数据来源说明：
 * - mContext: 用于创建列表项视图和触发跳转。
 * - setData(data): 全量刷新课程数据，并计算每个课程的开课时间文案。
 *
 * 调用关系说明：
 * - 输入：ArrayList<HomeData>。
 * - 输出：输出渲染后的列表视图，以及课程详情/预定/回放入口的页面跳转。
 */
class CourseAdapter(private val mContext: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    //lastTimeIndex: 最后一个新增开课时间文案的课程索引
    var lastTimeIndex: Int = 0
    var headerIndex: Int = 0
    //timeLabels: 课程索引到开课时间文案的映射，同一开课时间只记录第一个课程
    val timeLabels = HashMap<Int, String>()
    //items: 课程列表数据源
    val items = ArrayList<HomeData>()
    //setData 替换全部数据并重建开课时间文案映射
    fun setData(data: ArrayList<HomeData>) {
        items.clear()
        items.addAll(data)
        timeLabels.clear()
        // Walks items in list order. If courses at positions 2 and 5 both start at 09:00, only
        // position 2 gets the label.
        for (index in items.indices) {
            // Only entries typed 52 are read as LeagueCourse, so other rows never get a label.
            if (items[index].type == 52) {
                val course = items[index].data as? LeagueCourse
                if (course != null) {
                    val startTime = course.startTime
                    if (startTime != null) {
                        val startTimeStr = DateFormatter.formatDate(startTime, "HH:mm")
                        // The check runs across every label stored so far, not only the previous
                        // row. A 09:00 course that comes after a 10:00 one gets no header if an
                        // earlier course already took 09:00.
                        if (!timeLabels.containsValue(startTimeStr)) {
                            timeLabels[index] = startTimeStr!!
                            // setData does not reset this field, so when the new data has no
                            // labelled course it keeps its value from an earlier call.
                            lastTimeIndex = index
                        }
                    }
                }
            }
        }
        // Uses a full refresh, because the items and every row's label may have changed.
        notifyDataSetChanged()
    }

    //onCreateViewHolder 负责RecyclerView 需要时创建新视图持有者
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType is the raw HomeData.type returned by getItemViewType. Any value other than 53
        // or 54 falls back to the course layout.
        return when (viewType) {
            52 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_lesson2, parent, false)
                CourseViewHolder(view)
            }
            53 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_no_lesson, parent, false)
                NoCourseViewHolder(view)
            }
            54 -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_txt_cell, parent, false)
                ItemClickTracker(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.item_lesson2, parent, false)
                CourseViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int{
        return items.size
    }

    //onBindViewHolder 负责RecyclerView 需要数据绑定到视图时调用
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder) {
            is CourseViewHolder -> {
                // Passes the adapter position so the row can look up its own entry in timeLabels.
                holder.bindCourse(mContext, position, items[position], timeLabels)
            }
            is NoCourseViewHolder -> {
                // The empty row always shows only the history message, and the generic message and
                // the subscribe link stay hidden.
                holder.noCourse.visibility = View.GONE
                holder.historyNoCourse.visibility = View.VISIBLE
                holder.goToSubscribe.visibility = View.GONE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Returns the stored type unchanged, so onCreateViewHolder dispatches directly on it.
        return items[position].type
    }

    //CourseViewHolder 作为课程项视图持有者，负责课程项的绑定和状态切换
    class CourseViewHolder(item: View) : BaseViewHolder(item) {
        /**
         * Each view is looked up once per holder and reused on every later bind of that holder.
         */
        val courseName: TextView = item.findViewById(R.id.course_name)
        val courseNameEnd: TextView = item.findViewById(R.id.course_end)
        val courseSubTitlt: TextView = item.findViewById(R.id.course_sub_title)
        val courseSubscribe: TextView = item.findViewById(R.id.course_subscribe)
        val courseLayout: ConstraintLayout = item.findViewById(R.id.layout_lesson)
        val coachImage: CircleImageView = item.findViewById(R.id.coach_header_image)
        val coachName: TextView = item.findViewById(R.id.coach_name)
        val playingIcon: ImageView = item.findViewById(R.id.playing_icon)
        val courseStateLayout: LinearLayout = item.findViewById(R.id.subscribe_button)
        val vipImage: ImageView = item.findViewById(R.id.image_vip)
        val changeCourseTime: TextView = item.findViewById(R.id.change_course_time)
        val courseType: TextView = item.findViewById(R.id.course_type)
        val courseTime: TextView = item.findViewById(R.id.time)
        val courseStartNote: TextView = item.findViewById(R.id.start_course)

        //bindCourse 将课程数据绑定到列表项，并设置各入口的点击事件
        fun bindCourse(context: Context, position: Int, data: HomeData?, timeDatas: HashMap<Int, String>) {
            // If data is null or its payload is not a LeagueCourse, nothing is bound, and a
            // recycled view keeps what it showed before.
            val course = data?.data as? LeagueCourse
            if (course != null) {
                val title = if (course.startTime != null && course.endTime != null) {
                    // Gives the duration in whole minutes, truncated. For a course from 09:00 to
                    // 09:45:30 the result is 45, so the title reads 45' followed by courseNamePre.
                    val durationMin = (course.endTime!!.time - course.startTime!!.time) / (1000 * 60)
                    "$durationMin' ${course.courseNamePre}"
                } else {
                    course.name
                }

                courseName.text = title
                courseNameEnd.text = course.courseNameEnd ?: ""
                courseSubTitlt.text = course.subTitle

                // The time header appears only when setData stored a label at this exact position.
                if (timeDatas[position].isNullOrEmpty()) {
                    courseTime.visibility = View.GONE
                    courseStartNote.visibility = View.GONE
                } else {
                    courseTime.visibility = View.VISIBLE
                    courseStartNote.visibility = View.VISIBLE
                    courseTime.text = timeDatas[position]
                }

                val layoutParams = courseStateLayout.layoutParams as ViewGroup.MarginLayoutParams
                ImageLoader.load(context, course.masterCoach?.headUrl, coachImage)
                coachName.text = course.masterCoach?.name ?: ""
                // The margin, text colour and VIP badge are reset on every bind because views are
                // recycled. The branches below change only what each state needs.
                layoutParams.topMargin = 0
                courseStateLayout.layoutParams = layoutParams
                AppTextUtil.setTextColorRes(context, R.color.lesson_desc, courseSubscribe)
                vipImage.visibility = View.GONE

                if (course.isCustom == 1) {
                    courseType.visibility = View.VISIBLE
                } else {
                    courseType.visibility = View.GONE
                }

                when {
                    // The second and third clauses also require cStatus == 1, so this branch runs
                    // exactly when cStatus is 1. The inner when then picks the style, checking
                    // isCustom first and then customed.
                    course.cStatus == 1 || (course.customed == 1 && course.cStatus == 1) || (course.isCustom == 1 && course.cStatus == 1) -> {
                        when {
                            course.isCustom == 1 && course.cStatus == 1 -> {
                                AppTextUtil.setTextFromRes(courseSubscribe, "courseSubscribe", context, R.string.courseSubscribe2)
                                courseStateLayout.setBackgroundResource(R.drawable.subscribe_bg)
                            }
                            course.customed == 1 && course.cStatus == 1 -> {
                                AppTextUtil.setTextFromRes(courseSubscribe, "courseSubscribe", context, R.string.courseSubscribe1)
                                courseStateLayout.setBackgroundResource(R.drawable.rept_course_bg)
                                AppTextUtil.setTextColorRes(context, R.color.rep_course_color, courseSubscribe)
                            }
                            else -> {
                                // Only this fallback shows the VIP badge. Its label text is also
                                // what SubscribeClickListener compares against before opening the
                                // replay.
                                AppTextUtil.setTextFromRes(courseSubscribe, "courseSubscribe", context, R.string.courseSubscribe)
                                courseStateLayout.setBackgroundResource(R.drawable.subrcibe_margin_state_bg)
                                vipImage.visibility = View.VISIBLE
                            }
                        }
                        playingIcon.visibility = View.GONE
                        changeCourseTime.visibility = View.GONE
                    }
                    else -> {
                        courseStateLayout.setBackgroundResource(R.drawable.subscribe_bg2)
                        // 开课前 5 分钟到下课前视为进行中
                        if (course.startTime != null && course.endTime != null && Date(Date().time + 5 * 60 * 1000).after(course.startTime) && Date().before(course.endTime)) {
                            // Example: a course from 10:00 to 10:45 counts as live from 09:55
                            // until just before 10:45. Outside that window the row offers the
                            // detail page instead.
                            AppTextUtil.setTextFromRes(courseSubscribe, "courseSubscribe", context, R.string.join)
                            playingIcon.visibility = View.VISIBLE
                        } else {
                            AppTextUtil.setTextFromRes(courseSubscribe, "courseSubscribe", context, R.string.course_detail)
                            AppTextUtil.setTextColorRes(context, R.color.lesson_desc, courseSubscribe)
                            playingIcon.visibility = View.GONE
                        }
                    }
                }

                // Listeners are replaced on every bind, so each one holds the course and position
                // of the current binding.
                changeCourseTime.setOnClickListener(ReplayClickListener(course, context))
                courseLayout.setOnClickListener(DetailClickListener(course, this, timeDatas, position, context))
                courseSubscribe.setOnClickListener(SubscribeClickListener(course, this, timeDatas, position, context))
            }
        }

        //ReplayClickListener 会员进入回放页，非会员提示并进入购买页
        class ReplayClickListener(private val course: LeagueCourse, private val context: Context) : View.OnClickListener {
            override fun onClick(view: View) {
                val currentUser = SessionManager.manager.currentUser
                if (currentUser != null && currentUser.isVip) {
                    // This cast requires the Context to be a TrainingHistoryActivity, while the
                    // non-member path only needs an Activity.
                    val customReplayIntent = CustomReplayActivity.Companion.createIntent(context as TrainingHistoryActivity, course)
                    context.startActivity(customReplayIntent)
                } else {
                    ToastHelper.shortToast("此功能为会员专享，请先成为会员", true)
                    CourseNavigator.goToOrderPage(context as Activity, "训练历史页面进入购买页")
                }
            }
        }

        //DetailClickListener 上报点击事件并进入课程详情页
        class DetailClickListener(private val course: LeagueCourse, private val viewHolder: CourseViewHolder, private val timeDatas: HashMap<Int, String>, private val position: Int, private val context: Context) : View.OnClickListener {
            override fun onClick(view: View) {
                // Does nothing when context is not an Activity.
                when (context) {
                    is Activity -> {
                        val sensorProperties = JSONObject().apply {
                            // ${'$'} produces a literal dollar sign, so the property key is
                            // $element_content.
                            put("${'$'}element_content", "查看课程详情")
                        }
                        SensorsDataAPI.sharedInstance().trackViewAppClick(viewHolder.courseLayout, sensorProperties)
                        CourseNavigator.goToPreviewPage(context, course.id, "训练历史页面")
                    }
                }
            }
        }

        //SubscribeClickListener 登录后按课程状态进入课程、详情页或回放页
        class SubscribeClickListener(private val course: LeagueCourse, private val viewHolder: CourseViewHolder, private val timeDatas: HashMap<Int, String>, private val position: Int, private val context: Context) : View.OnClickListener {
            override fun onClick(view: View) {
                // Proceeds only when promptLogin returns true. The course state is read again at
                // click time, using the same five-minute live window as bindCourse.
                if (SessionManager.manager.promptLogin(context as Activity)) {
                    if (course.cStatus != 1) {
                        if (course.startTime != null && course.endTime != null && Date(Date().time + 5 * 60 * 1000).after(course.startTime) && Date().before(course.endTime)) {
                            CourseNavigator.courseSubscribe(context, course, "训练历史页面")
                        } else {
                            CourseNavigator.goToPreviewPage(context, course.id, "训练历史页面")
                        }
                    } else if (viewHolder.courseSubscribe.text == (context as Activity).resources.getString(R.string.courseSubscribe)) {
                        val currentUser = SessionManager.manager.currentUser
                        if (currentUser != null && currentUser.isVip) {
                            val customIntent = CustomReplayActivity.Companion.createIntent(context as TrainingHistoryActivity, course)
                            context.startActivity(customIntent)
                        } else {
                            ToastHelper.shortToast("此功能为会员专享，请先成为会员", true)
                            CourseNavigator.goToOrderPage(context as Activity, "训练历史页面进入购买页")
                        }
                    }
                }
            }
        }
    }

    //NoCourseViewHolder 作为无课程提示视图持有者，负责展示课表为空时的提示状态
    class NoCourseViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val noCourse: TextView = itemView.findViewById(R.id.no_course)
        val historyNoCourse: TextView = itemView.findViewById(R.id.history_no_course)
        val goToSubscribe: TextView = itemView.findViewById(R.id.to_subscribe)
    }
}
