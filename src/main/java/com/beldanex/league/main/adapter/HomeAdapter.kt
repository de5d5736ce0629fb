/*
 * Feeds a mixed home list of toolbar, banner, titles, essence courses, a calendar strip and
 * schedule rows into a RecyclerView, one holder type per HomeData type. Every count, type and bind
 * call rebuilds a filtered list with getKeyIncludedList. That list keeps only the LeagueCourse
 * rows whose start day equals key, and after loading it adds an empty-state or bottom row. The
 * calendar callback changes key, and setting dataLoaded also redraws the whole list. Some rows are
 * inflated from layouts and others, such as titles, the banner and the essence pager, are built in
 * code.
 */
package com.beldanex.league.main.adapter

import android.content.Context
import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.course.adapter.CourseHolder
import com.beldanex.league.course.bean.CourseTypeBean
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.holder.BannerHolder
import com.beldanex.league.main.holder.CalendarHolder
import com.beldanex.league.main.holder.EssenceCourseEmptyHolder
import com.beldanex.league.main.holder.EssenceCoursesHolder
import com.beldanex.league.main.holder.HomeBottomHolder
import com.beldanex.league.main.holder.TitleHolder
import com.beldanex.league.main.holder.ToolbarHolder
import com.beldanex.league.me.adapter.BaseViewHolder
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.utils.ViewUtils
import com.beldanex.league.view.PageIndicatorView
import com.beldanex.league.view.PageRecyclerView

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 功能：首页列表
 */
class HomeAdapter(private val context: Context, private val dataBeanList: List<HomeData>):
    RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Day-level pattern used both to build key and to format course start times, so the two
     * compare as equal strings.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Starts as today's date in the default time zone; calendarSelect replaces it with the tapped
     * day in the same format.
     */
    var key = sdf.format(Date())
    var dataLoaded = false
        set(value) {
            // The trailing empty or bottom row depends on this flag, so the list must be redrawn
            // whenever it changes.
            field = value
            notifyDataSetChanged()
        }

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Any type not matched below falls through to a bare TextView in a BaseViewHolder, which
     * onBindViewHolder leaves untouched.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType){
            HomeData.getToolbar() -> {
                val view = mInflater.inflate(R.layout.holder_home_page_toolbar, parent, false)
                ToolbarHolder(view)
            }
            HomeData.getBanner() -> {
                val banner = Banner(context).apply {
                    // The banner gets a fixed height of ViewUtils.rp(150) and fills the parent's
                    // width.
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.rp(150).toInt())
                }
                BannerHolder(context, banner)
            }
            HomeData.getScheduleTitle(),HomeData.getEssenceTitle() -> {
                val title = TextView(context).apply {
                    // Only the schedule title receives R.id.title_schedule; the essence title
                    // shares the styling but has no id.
                    if (viewType == HomeData.getScheduleTitle()) {
                        id = R.id.title_schedule
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                    typeface = Typeface.DEFAULT_BOLD
                    minHeight = ViewUtils.rp(45).toInt()
                    gravity = Gravity.BOTTOM
                    context?.resources?.getColor(R.color.color_050505)?.let { setTextColor(it) }
                    setPadding(ViewUtils.rp(15).toInt(), 0, ViewUtils.rp(15).toInt(), 0)
                }
                TitleHolder(context, title)
            }
            HomeData.getEssenceCourse() -> {
                EssenceCoursesHolder(context, getEssenceView())
            }
            HomeData.getSchedule() -> {
                val view = mInflater.inflate(R.layout.item_course_type, parent, false)
                CourseHolder(view)
            }
            HomeData.getScheduleCalendar() -> {
                val view = mInflater.inflate(R.layout.holder_league_calendar, parent, false)
                CalendarHolder(context, view)
            }
            HomeData.getScheduleEmpty() -> {
                val view = mInflater.inflate(R.layout.holder_essence_course_empty, parent, false)
                // Inflated hidden and made visible only in onBindViewHolder, so the row shows
                // nothing until it is bound.
                view.visibility = View.GONE
                EssenceCourseEmptyHolder(view)
            }
            HomeData.getScheduleBottom() -> {
                val view = mInflater.inflate(R.layout.holder_holder_bottom, parent, false)
                HomeBottomHolder(view)
            }
            else -> {
                BaseViewHolder(TextView(context))
            }
        }
    }

    /**
     * The position indexes the same rebuilt filtered list as getItemCount and getItemViewType, so
     * all three must see the same key and dataLoaded. Rows whose data is null are skipped.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when(holder){
            is BannerHolder->{
                getKeyIncludedList()[position].data?.let {
                    holder.bindView(it)
                }
            }
            is CourseHolder->{
                getKeyIncludedList()[position].data?.let {
                    // A CourseHolder row must carry a LeagueCourse, because any other data type
                    // throws ClassCastException at this cast.
                    holder.bindView(context, it as LeagueCourse)
                }
            }
            is EssenceCoursesHolder->{
                getKeyIncludedList()[position].data?.let {
                    // The safe cast passes null to bindView when the data is not an ArrayList.
                    holder.bindView(it as? ArrayList<CourseTypeBean>)
                }
            }
            is TitleHolder->{
                getKeyIncludedList()[position].data?.let {
                    holder.bindView(it)
                }
            }
            is CalendarHolder->{
                // Each bind hands the holder this adapter's callback, which is what links calendar
                // taps to key.
                holder.bindView(callback)
            }
            is EssenceCourseEmptyHolder->{
                holder.itemView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Non-course rows are always kept. A course is kept only when its start day formats to key, so
     * with several courses only those on the selected day remain. Once dataLoaded is true, the
     * empty row is added if no schedule row is left, and otherwise the bottom row is added. Before
     * loading, neither is added.
     */
    private fun getKeyIncludedList(): List<HomeData> {
        val list = mutableListOf<HomeData>()
        for (data in dataBeanList) {
            if (data.data is LeagueCourse) {
                val startTime = (data.data as LeagueCourse).startTime
                // A course with a null startTime never matches and is dropped.
                if (startTime != null && sdf.format(startTime) == key){
                    list.add(data)
                }
            } else {
                list.add(data)
            }
        }
        val hasSchedule = list.any { it.type == HomeData.getSchedule() }
        if (!hasSchedule && dataLoaded){
            list.add(HomeData(HomeData.getScheduleEmpty(), null))
        }else if(dataLoaded){
            list.add(HomeData(HomeData.getScheduleBottom(), null))
        }
        return list
    }

    override fun getItemCount(): Int {
        // The filtered list is rebuilt on every call, so the cost grows with the size of
        // dataBeanList each time.
        return getKeyIncludedList().size
    }

    override fun getItemViewType(position: Int): Int {
        return getKeyIncludedList()[position].type
    }

    private var callback = object : CalendarHolder.CalendarSelectCallback {
        override fun calendarSelect(day: String) {
            // day arrives in CalendarHolder's "yyyy-MM-dd" form, matching sdf, and a full refresh
            // reapplies the filter.
            key = day
            notifyDataSetChanged()
        }
    }

    /**
     * Stacks the paged course grid above its page indicator in a horizontally centred vertical
     * column.
     */
    private fun getEssenceView(): View{
        val view = LinearLayout(context).apply {
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_HORIZONTAL
            orientation = LinearLayout.VERTICAL
            layoutParams = params
        }
        // The indicator is created first so it can be linked to the pager before both are added.
        val indicatorView = getIndicatorView()
        view.addView(getPageRecyclerView(indicatorView))
        view.addView(indicatorView)
        // Turning clipping off lets the children draw past this container's bounds.
        view.clipChildren = false
        return view
    }

    private fun getIndicatorView(): PageIndicatorView{
        return PageIndicatorView(context).apply {
            // The indicator is ViewUtils.rp(100) wide and sits ViewUtils.rp(15) below the pager.
            val layoutParams = LinearLayout.LayoutParams(ViewUtils.rp(100).toInt(), ViewGroup.MarginLayoutParams.WRAP_CONTENT).apply {
                setMargins(0, ViewUtils.rp(15).toInt(), 0, 0)
            }
            this.layoutParams = layoutParams
        }
    }

    private fun getPageRecyclerView(indicator: PageIndicatorView): PageRecyclerView {
        return PageRecyclerView(context).apply {
            id = R.id.recyclerView
            setPageLayout(2, 2)
            setIndicator(indicator)
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(ViewUtils.rp(7).toInt(), 0, ViewUtils.rp(7).toInt(), 0)
            }

        }
    }

}
