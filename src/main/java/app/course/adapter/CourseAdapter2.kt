/*
 * Shows league courses in a RecyclerView: new users get a flat list, and other users get a list
 * sorted latest first and split by day headers. setCourses turns the input into items, a list of
 * HomeData entries whose type picks the holder. Date entries carry a display string and course
 * entries carry the LeagueCourse. onBindViewHolder fills each course row and picks its status
 * text, background and click listener from isNewUser, the booking flags and the current time. The
 * two request methods book a course through ApiClient, update the LeagueCourse in place and pass
 * it to CourseNavigator, which needs context to be an ExclusiveReplayActivity.
 */
package app.course.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.net.ApiClient
import app.util.CourseNavigator
import app.util.DateFormatter
import app.util.ImageLoader
import app.util.ToastHelper
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.me.CircleImageView
import com.beldanex.league.model.CustomAppointmentModel
import com.beldanex.league.model.ExclusiveReplayCourseData
import com.beldanex.league.model.LeagueCourse
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * isNewUser is fixed at construction and controls both how the list is built and the status logic
 * of every row.
 */
class CourseAdapter2(
    val context: Context,
    val isNewUser: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Flat row list where TYPE_DATE entries hold a String and TYPE_COMMON entries hold a
     * LeagueCourse; onBindViewHolder casts data by holder type without checks, so the pairing must
     * hold.
     */
    private val items = ArrayList<HomeData>()
    /**
     * The yyyy-MM-dd key of the last header added, so later courses on the same day join it
     * instead of opening a new header.
     */
    private var lastDate: String? = null

    /**
     * Replaces all rows. For other users, data is sorted in place, so the caller's list is
     * reordered, and a header is emitted whenever the day changes. Example: courses at 05-02
     * 10:00, 05-01 18:00 and 05-01 09:00 give header 05月02日, course, header 05月01日, course,
     * course.
     */
    fun setCourses(data: ArrayList<LeagueCourse>) {
        items.clear()
        // New users get no headers and keep the order they were given, including courses without a
        // startTime.
        if (isNewUser) {
            data.forEach {
                items.add(HomeData(TYPE_COMMON, it))
            }
            notifyDataSetChanged()
            return
        }
        // Courses without a startTime sort to the end and are skipped by the continue statements
        // below, so other users never see them.
        Collections.sort(data, StartTimeComparator())
        for (i in data.indices) {
            if (i == 0) {
                // Sorting puts null start times last, so a null at index 0 means no course has one
                // and no rows are added.
                val date1 = data[i].startTime ?: continue
                lastDate = DateFormatter.format(date1, "yyyy-MM-dd")
                items.add(HomeData(TYPE_DATE, DateFormatter.format(date1, "MM月dd日")))
                items.add(HomeData(TYPE_COMMON, data[i]))
            } else {
                val date2 = data[i].startTime ?: continue
                // Days are compared on the full yyyy-MM-dd key, but the header shows only month
                // and day, so the same date in two different years still gets two headers.
                if (DateFormatter.format(date2, "yyyy-MM-dd") == lastDate) { //日期相等
                    items.add(HomeData(TYPE_COMMON, data[i]))
                } else {
                    lastDate = DateFormatter.format(date2, "yyyy-MM-dd")
                    items.add(HomeData(TYPE_DATE, DateFormatter.format(date2, "MM月dd日")))
                    items.add(HomeData(TYPE_COMMON, data[i]))
                }
            }
        }
        notifyDataSetChanged()

    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }

    /**
     * Any view type other than TYPE_DATE gets the course layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_DATE) {
            TitleViewHolder(
                LayoutInflater.from(context).inflate(R.layout.page_home_item_title, parent, false)
            )
        } else {
            CourseViewHolder(
                LayoutInflater.from(context).inflate(R.layout.page_home_item_title_2, parent, false)
            )
        }
    }

    /**
     * Holders are recycled, so each course bind resets the margin, text colour, visibility,
     * background and listener instead of relying on layout defaults.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BaseViewHolder
        if (viewHolder is TitleViewHolder) {
            val str = items[position].data as String
            viewHolder.bindTitle(str)
        } else if (viewHolder is CourseViewHolder) {
            val course: LeagueCourse = items[position].data as LeagueCourse
            course.apply {
                // With both times set, the title is the length in whole minutes plus
                // courseNamePre. For example, 10:00 to 10:45 gives "45' " followed by the prefix,
                // and the integer division drops partial minutes. Otherwise the plain name is
                // used.
                val name: String? = if (startTime != null && endTime != null) {
                    val minute = (endTime!!.time - startTime!!.time) / (1000 * 60)
                    minute.toString() + "' " + courseNamePre
                } else {
                    this.name
                }
                viewHolder.courseNameView.text = name
                viewHolder.courseNameEndView.text = courseNameEnd ?: ""
                viewHolder.subTitleView.text = subTitle
                val layoutParams = viewHolder.stateLayout.layoutParams as ViewGroup.MarginLayoutParams
                // masterCoach may be null; then the image loader gets a null URL and the coach
                // name is cleared.
                masterCoach.apply {
                    ImageLoader.loadImage(context, this?.headUrl, viewHolder.coachImageView)
                    viewHolder.coachNameView.text = this?.name ?: ""
                }
                layoutParams.topMargin = 0
                viewHolder.stateLayout.layoutParams = layoutParams
                viewHolder.subscribeView.setTextColor(context.resources.getColor(R.color.black))
                // For new users the status text depends on cStatus, and a cStatus of 1 with no
                // endTime counts as still playing.
                if (isNewUser) {
                    viewHolder.pointView.visibility = View.GONE
                    viewHolder.stateView.visibility = View.GONE
                    viewHolder.stateLayout.setBackgroundResource(R.drawable.btn_button_2_home)
                    if (cStatus == 1) {
                        val curDate = Date()
                        if (endTime == null || curDate.before(endTime)) {
                            viewHolder.subscribeView.text = context.getString(R.string.exclusive_backplay_status_playing)
                        } else {
                            viewHolder.subscribeView.text = context.getString(R.string.exclusive_backplay_status_end)
                        }
                    } else {
                        viewHolder.subscribeView.text = context.getString(R.string.exclusive_backplay)
                    }
                } else { //老用户
                    viewHolder.pointView.visibility = View.VISIBLE
                    viewHolder.stateView.visibility = View.VISIBLE
                    viewHolder.vipImageView.visibility = View.VISIBLE
                    viewHolder.pointView.setBackgroundResource(R.drawable.shape_right_2)
                    viewHolder.stateLayout.setBackgroundResource(R.drawable.btn_stroke_2_home)
                    // This text stays for unbooked or ended courses; only a booked course that has
                    // not ended replaces it with the HH:mm-HH:mm range.
                    viewHolder.stateView.text = "已结束"
                    viewHolder.stateView.textSize = 14F
                    viewHolder.stateView.setTextColor(context.resources.getColor(R.color.beforeStr))
                    //预约视图
                    if (customed == 1 || isCustom == 1) {
                        // Either booking flag marks the course as booked, and a missing endTime
                        // counts as not finished.
                        val curDate = Date()
                        if (endTime == null || curDate.before(endTime)) {
                            viewHolder.subscribeView.text = context.getString(R.string.exclusive_backplay_status_playing)
                            viewHolder.pointView.setBackgroundResource(R.drawable.shape_right_1)
                            val start = startTime
                            val end = endTime
                            if (start != null && end != null) {
                                viewHolder.stateView.text = DateFormatter.format(start, "HH:mm") + "-" + DateFormatter.format(end, "HH:mm")
                            }
                            viewHolder.stateView.setTextColor(context.resources.getColor(R.color.c_FF8006))
                            viewHolder.stateView.textSize = 16F
                        } else {
                            viewHolder.subscribeView.text = context.getString(R.string.exclusive_backplay_status_end)
                        }
                    } else {
                        viewHolder.subscribeView.text = context.getString(R.string.backplay_now)
                    }
                }

                // This second pass chooses the click handling. A course whose endTime has passed
                // gets its own background and has its listener removed; every other course gets a
                // listener bound to this holder and course. New users get ReplayClickListener and
                // other users get OverlayClickListener.
                if (isNewUser) {
                    // Only a cStatus 1 course with a known end can lose its listener; all other
                    // new-user rows stay clickable.
                    if (cStatus == 1 && endTime != null) {
                        val date = Date()
                        val endTime1 = endTime!!
                        if (date.after(endTime1)) {
                            val drawable = context.getDrawable(R.drawable.btn_button_5_home_4)
                            viewHolder.stateLayout.background = drawable
                            viewHolder.stateLayout.setOnClickListener(null)
                        } else {
                            viewHolder.stateLayout.setOnClickListener(ReplayClickListener(viewHolder, this, context))
                        }
                    } else {
                        viewHolder.stateLayout.setOnClickListener(ReplayClickListener(viewHolder, this, context))
                    }
                } else {
                    // Unbooked courses, and booked ones without an endTime, always stay clickable.
                    if (customed == 1 || isCustom == 1) {
                        if (endTime != null) {
                            val date = Date()
                            val endTime1 = endTime!!
                            if (date.after(endTime1)) {
                                val drawable = context.getDrawable(R.drawable.btn_stroke_3_home_7)
                                viewHolder.stateLayout.background = drawable
                                viewHolder.stateLayout.setOnClickListener(null)
                            } else {
                                viewHolder.stateLayout.setOnClickListener(OverlayClickListener(viewHolder, this, context))
                            }
                        } else {
                            viewHolder.stateLayout.setOnClickListener(OverlayClickListener(viewHolder, this, context))
                        }
                    } else {
                        viewHolder.stateLayout.setOnClickListener(OverlayClickListener(viewHolder, this, context))
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    // Orders courses by start time, latest first
    class StartTimeComparator : Comparator<LeagueCourse?> {
        /**
         * The operands are swapped (o2 is read first) so the sort is descending. A null course or
         * startTime becomes Long.MIN_VALUE and sorts after every dated course. Example: o1 at
         * 09:00 and o2 at 18:00 returns 1, which puts 18:00 first.
         */
        override fun compare(o1: LeagueCourse?, o2: LeagueCourse?): Int {
            val time1 = o2?.startTime?.time ?: Long.MIN_VALUE
            val time2 = o1?.startTime?.time ?: Long.MIN_VALUE
            return if (time1 < time2) -1 else if (time1 == time2) 0 else 1
        }
    }

    inner class TitleViewHolder(item: View) : BaseViewHolder(item) {

        val titleView = item.findViewById<TextView>(R.id.seriesName)

        /**
         * Writes the prepared header string into seriesName unchanged.
         */
        fun bindTitle(titleStr: String) {
            titleView.text = titleStr
        }
    }

    inner class CourseViewHolder(item: View) : BaseViewHolder(item) {

        /**
         * Gives the outer adapter to code that holds only the holder.
         */
        val adapter get() = this@CourseAdapter2

        val courseNameView = item.findViewById<TextView>(R.id.courseNameView)

        val courseNameEndView = item.findViewById<TextView>(R.id.courseNameEnd)

        val subTitleView = item.findViewById<TextView>(R.id.courseSubNameView)

        val stateView = item.findViewById<TextView>(R.id.coursePeopleWeightView)

        val subscribeView = item.findViewById<TextView>(R.id.bottom_bar_item_schedule)

        val coachImageView = item.findViewById<CircleImageView>(R.id.coachImageView)

        val coachNameView = item.findViewById<TextView>(R.id.coachNameView)

        val stateLayout = item.findViewById<LinearLayout>(R.id.courseStatusLayout)

        val itemLayout = item.findViewById<ConstraintLayout>(R.id.itemLayout)

        val pointView = item.findViewById<View>(R.id.pointView)

        val vipImageView = item.findViewById<ImageView>(R.id.vipImageView)
        val coverImageView = item.findViewById<ImageView>(R.id.coverImageView)
    }

    /**
     * Does nothing when startTime is null. A non-zero code shows msg, or a fixed fallback text, as
     * a toast. On success the course is marked booked, and its person count, times and curId are
     * replaced from the response before navigating, so the next screen sees the server values.
     */
    fun requestCustomAppointment(courseData: LeagueCourse, startTime: String?, entry: String) {
        if (startTime == null) {
            return
        }
        ApiClient.request<CustomAppointmentModel>(
            "/api/curriculum/custom_appointment",
            ApiClient.HttpMethod.POST,
            mapOf("cur_id" to courseData.curId, "start_time" to startTime, "entry" to entry),
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    if (code != 0) {
                        val errMsg = msg ?: "启动课程失败"
                        ToastHelper.showToast(errMsg, true)
                        return
                    }
                    (data as? CustomAppointmentModel)?.let { model ->
                        courseData.isCustom = 1
                        courseData.personNum = model.liveNums
                        courseData.startTime = model.cTime
                        courseData.endTime = model.endTime
                        courseData.curId = model.id
                        // These casts throw ClassCastException unless the adapter was created with
                        // an ExclusiveReplayActivity context. The list is then reloaded with the
                        // same isNewUser, and a course_status_change broadcast goes out through
                        // the application context.
                        CourseNavigator.navigate(context as ExclusiveReplayActivity, courseData, 0, "我不想等")
                        (context as ExclusiveReplayActivity).requestCourseList(isNewUser)
                        FitApplication.context.apply {
                            val intent = Intent()
                            intent.action = "course_status_change"
                            sendBroadcast(intent)
                        }
                    }
                }
            }
        )
    }

    /**
     * Books the course by its id, not curId. Failure codes and empty responses end silently,
     * without a toast.
     */
    fun requestInstantAppoint(courseData: LeagueCourse) {
        ApiClient.request<ExclusiveReplayCourseData>(
            "/api/instant/appoint",
            ApiClient.HttpMethod.POST,
            mapOf("cur_id" to courseData.id),
            object : ApiClient.RequestCallback {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    if (code != 0 || data == null) {
                        return
                    }
                    (data as? ExclusiveReplayCourseData)?.apply {
                        // Each time is replaced only when the response carries it; otherwise the
                        // existing value stays.
                        userStartTime?.apply {
                            courseData.startTime = PlatformScheduler.a(this, null, null, 3)
                        }
                        userEndTime?.apply {
                            courseData.endTime = PlatformScheduler.a(this, null, null, 3)
                        }
                    }
                    courseData.apply {
                        isCustom = 1
                        personNum = 1
                    }
                    CourseNavigator.navigate(context as ExclusiveReplayActivity, courseData, 0, "我不想等")
                    (context as ExclusiveReplayActivity).requestCourseList(isNewUser)
                }
            }
        )
    }

    /**
     * These view type ids are stored in HomeData.type; onCreateViewHolder tests only for
     * TYPE_DATE.
     */
    companion object {
        private const val TYPE_COMMON = 1
        private const val TYPE_DATE = 5
    }

}
