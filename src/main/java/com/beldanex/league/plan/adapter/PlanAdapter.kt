/*
 * Shows league courses in a RecyclerView: a header row at position 0, then one row per course, or
 * a single empty-state row when there are no courses. When the list is not empty, the row after
 * the last course gets view type 1, which the inline note hands to the base adapter's footer.
 * Whenever the base list changes, onDataChanged or onItemRangeInserted rebuilds titleList, and
 * bindItem reads it to decide which course rows open a new day. The header shows counts set
 * through setTotalCount. Course rows format their times with shared date formatters and compare
 * endTime with the current time.
 */
package com.beldanex.league.plan.adapter

import android.app.Activity
import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common2.LoadMoreAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.beldanex.league.R

import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.utils.JumpHelper
import com.beldanex.league.utils.ViewUtils
import com.beldanex.league.view.PointDividerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlanAdapter<T>(private val mContext: Context) : LoadMoreAdapter<T>(mContext) {
    private var totalNum: Int = 0
    /**
     * Header counters written by setTotalCount and read only when the header row is bound.
     */
    private var vipNum: Int = 0
    private var isAuto: Boolean = false
    /**
     * Holds the day of the last bound course row that showed a title; setNullCurrentDay clears it.
     */
    private var currentDay = ""
    /**
     * Left padding of 2 rp, applied to the play icon on course rows that have not ended.
     */
    private val padding = ViewUtils.rp(2).toInt()

    /**
     * Only stores the values and does not notify the adapter, so the header shows them the next
     * time it is bound.
     */
    fun setTotalCount(orderedNum: Int, vipNum: Int, isAuto: Boolean) {
        this.totalNum = orderedNum
        this.vipNum = vipNum
        this.isAuto = isAuto
    }

    companion object {
        /**
         * The three types are consecutive from 0x33, so none of them equals the type 1 returned
         * for the footer row.
         */
        private const val TYPE_HEAD: Int = 0x33
        private const val TYPE_COURSE: Int = TYPE_HEAD + 1
        private const val TYPE_EMPTY: Int = TYPE_COURSE + 1
    }

    /**
     * One flag per entry of mDataList; bindItem reads it with the same index it uses for
     * mDataList.
     */
    private val titleList = mutableListOf<Boolean>()

    /**
     * The checks run in order. Position 0 is always the header. The footer test applies only when
     * there is data. With no data, position 1 becomes the empty row: the list is 2 rows, 0 for the
     * header and 1 for the empty row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_HEAD
            // footer type handled by the base adapter
            mDataList.isNotEmpty() && position == mDataList.size + 1 -> 1
            mDataList.isEmpty() -> TYPE_EMPTY
            else -> TYPE_COURSE
        }
    }

    /**
     * Any type not listed falls back to the course layout.
     */
    override fun createItemHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            TYPE_COURSE -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recyclerview_item_plan_appoint, parent, false)
                CourseViewHolder(view)
            }
            TYPE_HEAD -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recyclerview_item_plan_head, parent, false)
                HeadViewHolder(view)
            }
            TYPE_EMPTY -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recycler_item_plan_empty, parent, false)
                EmptyViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext)
                    .inflate(R.layout.recyclerview_item_plan_appoint, parent, false)
                CourseViewHolder(view)
            }
        }
    }

    override fun onDataChanged() {
        super.onDataChanged()
        handleTitle()
    }

    /**
     * Builds one flag per course, index for index with mDataList. A flag is true when that
     * course's day differs from the course before it, so a day title shows once per run of
     * same-day courses. It is rebuilt after every list change through onDataChanged and
     * onItemRangeInserted.
     */
    private fun handleTitle() {
        titleList.clear()
        // Starts empty, and a formatted date is never empty, so the first course always gets true.
        // Days 05-01, 05-01, 05-02 give true, false, true.
        var tempData = ""
        for (it in mDataList) {
            // Every element must be a LeagueCourse; any other T fails this cast with
            // ClassCastException.
            val bean = it as LeagueCourse
            if (tempData == formatDay.format(bean.startTime))
                titleList.add(false)
            else {
                tempData = formatDay.format(bean.startTime)
                titleList.add(true)
            }
        }
    }

    override fun onItemRangeInserted(size: Int) {
        super.onItemRangeInserted(size)
        handleTitle()
    }

    override fun getItemCount(): Int {
        // Adds the header plus one more row: the footer when there is data, the empty row when
        // there is none. For 3 courses that is 5 rows: 0 is the header, 1 to 3 are courses, 4 is
        // the footer.
        return mDataList.size + 2
    }

    /**
     * The formatters are shared across all calls and keep internal state; in this class they are
     * used only from handleTitle and the binding methods. The first two use the default locale.
     */
    private val format: SimpleDateFormat = SimpleDateFormat("HH:mm")
    private val formatDay: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * The CHINA locale sets the language of the weekday abbreviation and the month-day text.
     */
    private val formatMonth: SimpleDateFormat = SimpleDateFormat("MM.dd", Locale.CHINA)
    private val formatWeek: SimpleDateFormat = SimpleDateFormat("EEE", Locale.CHINA)

    fun setNullCurrentDay() {
        currentDay = ""
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CourseViewHolder -> {
                val size = mDataList.size
                // Shifts past the header. With 3 courses, position 4 gives 3, which is not less
                // than size, so the row is left unbound.
                val realPosition = position - 1
                if (realPosition < 0 || size <= realPosition)
                    return
                val bean = mDataList[realPosition] as LeagueCourse
                // Relies on handleTitle having run since the last change to mDataList; otherwise
                // the index can be out of range.
                if (!titleList[realPosition])
                    holder.title.visibility = View.GONE
                else {
                    currentDay = formatDay.format(bean.startTime)
                    holder.title.visibility = View.VISIBLE
                }

                Glide.with(mContext)
                    .load(bean.masterCoach?.headUrl)
                    .into(holder.profile)
                holder.masterName.text = bean.masterCoach?.name ?: ""
                holder.courseName.text = bean.name ?: ""
                holder.courseDes.text = bean.subTitle ?: ""
                holder.time.text = getTime(bean)

                holder.month.text = formatMonth.format(bean.startTime)
                holder.week.text = formatWeek.format(bean.startTime)

                // The listener is replaced on every bind, so it captures this row's course. Only
                // cStatus 0 opens the classroom. mContext must be an Activity, or the cast throws.
                holder.go.setOnClickListener {
                    if (bean.cStatus == 0) {
                        JumpHelper.startClassRoom(mContext as Activity, bean)
                    }
                }
                //课程是否结束
                if (!isEnd(bean)) {
                    holder.icon.setImageResource(R.mipmap.plan_play)
                    holder.icon.setPadding(padding, 0, 0, 0)
                    holder.courseTips.text = mContext.getString(R.string.go_to_course)
                } else {
                    holder.icon.setImageResource(R.drawable.square_white_7dp)
                    holder.courseTips.text = mContext.getString(R.string.course_end)
                }

            }
            is HeadViewHolder -> {
                // INVISIBLE keeps the layout space of the hidden view, so the header's size does
                // not change between the two modes.
                if (isAuto) {
                    holder.linearVip.visibility = View.INVISIBLE
                    holder.infinite.visibility = View.VISIBLE
                    holder.totalCount.text = totalNum.toString()
                } else {
                    holder.linearVip.visibility = View.VISIBLE
                    holder.totalCount.text = totalNum.toString()
                    holder.vipCount.text = vipNum.toString()
                    holder.infinite.visibility = View.INVISIBLE
                }
            }
            is EmptyViewHolder -> {
            }
        }
    }

    private fun isEnd(bean: LeagueCourse): Boolean {
        // A course counts as ended only when endTime is strictly before now. A null endTime throws
        // NullPointerException, which aborts binding of that row.
        return bean.endTime?.let {
            it < Date()
        } ?: throw NullPointerException()
    }

    private fun getTime(bean: LeagueCourse): String {
        val start = bean.startTime
        val end = bean.endTime
        // Joins the start and end times with an em dash, for example 09:00—10:30.
        return "${format.format(start)}—${format.format(end)}"
    }

    //头
    class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, when the holder is created, and then reused for every bind
         * of that holder.
         */
        val totalCount: TextView = itemView.findViewById(R.id.text_vie_plan_count)
        val infinite: TextView = itemView.findViewById(R.id.text_view_infinite)

        val vipCount: TextView = itemView.findViewById(R.id.text_vie_plan_vip_count)
        val linearVip: LinearLayout = itemView.findViewById(R.id.linear_vip)

    }

    //课程
    class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: LinearLayout = itemView.findViewById(R.id.group_title)
        val pointDividerView: PointDividerView = itemView.findViewById(R.id.circle_divider)
        val go: LinearLayout = itemView.findViewById(R.id.linear_go_to_course)
        val profile: ImageView = itemView.findViewById(R.id.image_view_profile)
        val masterName: TextView = itemView.findViewById(R.id.text_view_master_name)
        val courseName: TextView = itemView.findViewById(R.id.tv_course_name)
        val courseDes: TextView = itemView.findViewById(R.id.text_view_course_des)
        val time: TextView = itemView.findViewById(R.id.text_view_course_time)

        ///group
        val month: TextView = itemView.findViewById(R.id.text_view_time)
        val week: TextView = itemView.findViewById(R.id.text_view_week)

        val icon: ImageView = itemView.findViewById(R.id.image_view_course_icon)
        val courseTips: TextView = itemView.findViewById(R.id.text_view_course_tip)
    }

    //为空时
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Nullable, so the holder can be created even if the layout has no root_view.
         */
        val root: ConstraintLayout? = itemView.findViewById(R.id.root_view)
    }

}
