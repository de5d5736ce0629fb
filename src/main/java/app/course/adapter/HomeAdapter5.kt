/*
 * Turns a source list of HomeData into the rows of a home RecyclerView, expanding each
 * course-section entry into either the selected date's courses plus a footer or a single empty
 * row. refreshList rebuilds displayItems from dataList and selectedDate. Every adapter callback
 * reads only displayItems, so refreshList must run, followed by a notify, before any rows appear.
 * The calendar row receives dateChangeListener on bind; picking a date stores it, rebuilds the
 * list and notifies the RecyclerView. The session fields are set from outside and handed to
 * holders when they are created or bound.
 */
package app.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.ArrayMap
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.holder.CalendarHolder
import app.course.holder.CourseSectionHolder
import app.course.holder.EmptyHolder
import app.course.holder.ItemClickTracker
import app.course.holder.TabPagerViewHolder
import app.course.holder.TextHeaderHolder
import app.log.AppTextUtil
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.CourseSession
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.DateTitleSession
import java.text.SimpleDateFormat
import java.util.Date

class HomeAdapter5(context: Context, dataBeanList: MutableList<HomeData>) : RecyclerView.Adapter<BaseViewHolder>() {
    val context: Context
    val inflater: LayoutInflater
    var curriculumSession: CurriculumSession? = null
    @SuppressLint("SimpleDateFormat")
    val dateFormat: SimpleDateFormat
    /**
     * Starts as today's date in yyyy-MM-dd form. refreshList uses it as the key into each course
     * map, so the map keys must use the same format.
     */
    var selectedDate: String?
    var displayItems: List<HomeData>? = null //返回用这个
    /**
     * Same list object the caller passed; edits to it show up only after the next refreshList.
     */
    val dataList: MutableList<HomeData>
    var dateTitleSession: DateTitleSession? = null
    var courseSession: CourseSession? = null
    /**
     * Picks targeted notifications over notifyDataSetChanged in the date listener; nothing in this
     * class sets it.
     */
    var pendingRefresh = false
    /**
     * Overwritten each time a tab pager holder is created, so it points at the most recently
     * created one.
     */
    var sectionHolder: TabPagerViewHolder? = null

    init {
        this.context = context
        inflater = LayoutInflater.from(this.context)
        dataList = dataBeanList
        dateFormat = SimpleDateFormat("yyyy-MM-dd")
        selectedDate = dateFormat.format(Date())
    }

    var dateChangeListener: CalendarHolder.DateSelectListener = object : CalendarHolder.DateSelectListener {
        public override fun onDateSelected(date: String?) {
            selectedDate = date
            // The count is taken before refreshList replaces displayItems. For example, moving
            // from a date with courses to one without turns a section plus footer into one empty
            // row, so the count drops by one.
            val oldCount = itemCount
            refreshList()
            if (pendingRefresh) {
                // With pendingRefresh set only position 3 is redrawn, and the footer after it
                // comes or goes with the day's courses; otherwise every row rebinds.
                notifyItemChanged(3)
                if (itemCount > oldCount) notifyItemInserted(4) else if (itemCount < oldCount) notifyItemRemoved(4)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        return if (displayItems != null) displayItems!!.size else 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder {
        val holder: BaseViewHolder
        // Both title types share a TextView built in code; only the top title also gets the
        // R.id.title_top id.
        if (type == HomeData.Companion.typeTitleTop() || type == HomeData.Companion.typeTitle()) {
            val textView = TextView(context)
            if (type == HomeData.Companion.typeTitleTop()) {
                textView.setId(R.id.title_top)
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            // 45dp in pixels, rounded by adding 0.5 before truncating: at density 3.0, 135.5
            // becomes 135.
            textView.setMinHeight((45 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt())
            textView.setGravity(Gravity.BOTTOM)
            val resources = textView.getContext()?.getResources()
            if (resources != null) {
                textView.setTextColor(resources.getColor(R.color.item_desc_color_dark))
            }
            textView.setPadding((15 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt(),
                    0,
                    (15 * AppTextUtil.getAppDisplayMetrics(FitApplication.instance, "c", "c.resources").density + 0.5f).toInt(),
                    0)
            holder = TextHeaderHolder(context, textView)
        } else if (type == HomeData.Companion.typeCourseSection()) {
            val v = inflater.inflate(R.layout.item_home_section_layout, viewGroup, false)
            holder = CourseSectionHolder(v)
        } else if (type == HomeData.Companion.typeCalendar()) {
            val v = inflater.inflate(R.layout.item_home_dates, viewGroup, false)
            // Gets dateTitleSession as it is now; onBindViewHolder pushes the current value again
            // on every bind.
            holder = CalendarHolder(context, v, dateTitleSession)
        } else if (type == HomeData.Companion.typeEmpty()) {
            val v = inflater.inflate(R.layout.item_header_course_empty, viewGroup, false)
            // Hidden until bound; onBindViewHolder makes it visible.
            v.setVisibility(View.GONE)
            holder = EmptyHolder(v)
        } else if (type == HomeData.Companion.typeFooter()) {
            val v = inflater.inflate(R.layout.item_match_center_footer_animation, viewGroup, false)
            holder = ItemClickTracker(v)
        } else if (type == HomeData.Companion.typeTabPager()) {
            val v = inflater.inflate(R.layout.item_home_section_tab_layout, viewGroup, false)
            sectionHolder = TabPagerViewHolder(v)
            holder = sectionHolder!!
        } else {
            val textView = TextView(context)
            holder = BaseViewHolder(textView)
        }
        return holder
    }

    fun refreshList() {
        val result: MutableList<HomeData> = ArrayList()
        for (data in dataList) {
            if (data.type == HomeData.Companion.typeCourseSection()) {
                // Course sections are keyed by date; show the selected date's courses or an empty item
                val map = data.data as? ArrayMap<String?, Collection<*>?>
                // One source entry yields either one row (empty) or two rows (courses, then
                // footer), so positions after a course section shift when the date changes.
                if (map == null || map[selectedDate] == null || map[selectedDate]!!.isEmpty()) {
                    result.add(HomeData(HomeData.Companion.typeEmpty(), null))
                } else {
                    result.add(HomeData(HomeData.Companion.typeCourseSection(), map[selectedDate]))
                    result.add(HomeData(HomeData.Companion.typeFooter(), null))
                }
            } else {
                result.add(data)
            }
        }
        // Replaces the list wholesale without notifying; the caller must notify afterwards, as the
        // date listener does.
        displayItems = result
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val vh: BaseViewHolder? = holder
        if (vh is TextHeaderHolder) {
            val data = displayItems!![position].data
            if (data != null) {
                vh.bindText(data)
            }
        } else if (vh is CalendarHolder) {
            // Set on every bind so a recycled calendar holder still reports to this adapter.
            vh.setListener(dateChangeListener)
            vh.updateSession(dateTitleSession)
        } else if (vh is EmptyHolder) {
            vh.itemView.setVisibility(View.VISIBLE)
        } else if (vh is CourseSectionHolder) {
            // Sessions are read at bind time, so new values reach visible rows only after a
            // notify.
            vh.bind(context, displayItems!![position], courseSession, curriculumSession)
        } else if (vh is TabPagerViewHolder) {
            vh.bind(displayItems!![position])
        }
    }


    override fun getItemViewType(position: Int): Int {
        return displayItems!![position].type
    }
}
