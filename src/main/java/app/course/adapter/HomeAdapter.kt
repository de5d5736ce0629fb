/*
 * Builds the home screen list from HomeData entries, picking one holder per entry type and feeding
 * it the session and course objects kept in this adapter's public fields. The rows shown come from
 * items, which stays null, and the list empty, until refreshItems or a caller fills it.
 * refreshItems derives items from the fixed dataBeanList by swapping the course list entry for the
 * selected date's courses. getItemViewType feeds entry types into onCreateViewHolder, and
 * onBindViewHolder dispatches on the holder class; choosing a date in the calendar row sets date,
 * rebuilds items and redraws every row.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.adapter2.CourseItemHolder
import app.course.holder.BannerHolder2
import app.course.holder.PlaceholderHolder as BlankHolder
import app.course.holder.CalendarHolder
import app.course.holder.CourseSectionHolder
import app.course.holder.CourseTypeHolder
import app.course.holder.CourseViewHolder2
import app.course.holder.CourseViewHolder3
import app.course.holder.EmptyHolder
import app.course.holder.ExclusiveReplayHolder
import app.course.holder.HomeTaskCardHolder
import app.course.holder.ItemClickTracker
import app.course.holder.SessionCardHolder
import app.course.holder.TabPagerViewHolder
import app.course.holder.TextHeaderHolder
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.ChosenCourse
import com.beldanex.league.model.CourseSession
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.DateTitleSession
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.NoWait
import com.beldanex.league.model.NoWaitBtn
import com.beldanex.league.model.Session1
import com.beldanex.league.model.Session2
import com.beldanex.league.view.PageIndicatorView
import com.beldanex.league.view.PageRecyclerView
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * dataBeanList is the unfiltered source that refreshItems reads on each rebuild; nothing here
 * changes it, so every rebuild starts from the same entries.
 */
class HomeAdapter(private val context: Context, private val dataBeanList: List<HomeData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Entries actually displayed; null counts as zero rows, so RecyclerView asks for no position
     * and the items!! reads below only run once a list is set.
     */
    var items: List<HomeData>? = null
    /**
     * These fields are read when a row binds, not when it is created, so after changing one the
     * rows need a notify call to show it.
     */
    var courseSession: CourseSession? = null
    var dateTitle: DateTitleSession? = null
    var session1: Session1? = null
    var session2: Session2? = null
    var curriculumSession: CurriculumSession? = null
    var noWait: NoWait? = null
    var noWaitButton: NoWaitBtn? = null
    var chosenCourse: ChosenCourse? = null

    init {
        inflater = LayoutInflater.from(context)
    }

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Starts as today's date in yyyy-MM-dd form and is replaced by the calendar's choice;
     * refreshItems uses it as the key into the course list map, so keys there must match this
     * string exactly.
     */
    var date: String? = dateFormat.format(Date())

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Each branch compares viewType with a HomeData type and the first match wins; holders are
     * built either from XML layouts or from views set up in code.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when  {
        viewType == HomeData.typeBlank() -> {
            val view = inflater.inflate(R.layout.view_blank, parent, false)
            BlankHolder(view)
        }
        viewType == HomeData.typeBanner() -> {
            val banner = Banner(context)
            // Height keeps a fixed ratio to the screen width: a 1080-pixel-wide screen gives 1080
            // / 750 * 312 = 449.28, truncated to 449 pixels.
            val height = (context.resources.displayMetrics.widthPixels / 750f * 312).toInt()
            banner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            BannerHolder2(context, banner)
        }
        // Both title types share TextHeaderHolder and the same styling; the course title variant
        // differs only by carrying the tv_course_all_more id.
        viewType ==HomeData.typeCourseTitle() || viewType == HomeData.typeTitle() -> {
            val textView = TextView(context)
            if (viewType == HomeData.typeCourseTitle()) {
                textView.id = R.id.tv_course_all_more
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            textView.typeface = Typeface.DEFAULT_BOLD
            // Converts dp to pixels rounded to nearest: at density 3, 45 dp gives 3 * 45 + 0.5 =
            // 135.5, truncated to 135; the same formula yields the padding and margins below, and
            // the !! throws if FitApplication.Companion.c is null.
            val pix = ( FitApplication.Companion.c?.resources!!.displayMetrics.density * 45 + 0.5f).toInt()
            textView.minHeight = pix
            textView.gravity = Gravity.BOTTOM
            textView.context?.resources?.getColor(R.color.black363)?.let { textView.setTextColor(it) }
            val ppix = (FitApplication.Companion.c?.resources!!.displayMetrics.density * 15 + 0.5f).toInt()
            textView.setPadding(ppix, 0, ppix, 0)
            TextHeaderHolder(context, textView)
        }
        viewType == HomeData.typeCourseType()-> {
            val courseTypeLayout = LinearLayout(context)
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            courseTypeLayout.gravity = Gravity.CENTER_HORIZONTAL
            courseTypeLayout.orientation = LinearLayout.VERTICAL
            courseTypeLayout.layoutParams = params
            val pageIndicatorView = PageIndicatorView(context)
            val pix = (FitApplication.Companion.c?.resources!!.displayMetrics.density * 45 + 0.5f).toInt()
            val layoutParams = LinearLayout.LayoutParams(pix, ViewGroup.LayoutParams.WRAP_CONTENT)
            val topPix = (FitApplication.Companion.c?.resources!!.displayMetrics.density  * 15 + 0.5f).toInt()
            layoutParams.setMargins(0, topPix, 0, 0)
            pageIndicatorView.layoutParams = layoutParams
            val pageRecyclerView = PageRecyclerView(context)
            pageRecyclerView.id = R.id.rv_course_type
            // The recycler view is added before the indicator, so in this vertical layout the
            // 45-dp-wide indicator sits below the pages with a 15 dp gap.
            pageRecyclerView.setPageLayout(2, 2)
            pageRecyclerView.setIndicator(pageIndicatorView)
            val recyclerViewParams  = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            val pix7 = (FitApplication.Companion.c?.resources!!.displayMetrics.density  * 7 + 0.5f).toInt()
            recyclerViewParams.setMargins(pix7,0,pix7,0)
            pageRecyclerView.layoutParams = recyclerViewParams
            courseTypeLayout.addView(pageRecyclerView)
            courseTypeLayout.addView(pageIndicatorView)
            // With clipChildren off, children may draw outside their own bounds instead of being
            // cut at their edges.
            courseTypeLayout.clipChildren = false
            CourseTypeHolder(context, courseTypeLayout)
        }
        viewType == HomeData.typeCourse() -> {
            val view = inflater.inflate(R.layout.view_couser_detail, parent, false)
            CourseItemHolder(view)
        }
        viewType == HomeData.typeCourseList() -> {
            val view = inflater.inflate(R.layout.view_course, parent, false)
            CourseSectionHolder(view)
        }
        viewType == HomeData.typeDate() -> {
            val dateView = inflater.inflate(R.layout.view_date, parent, false)
            // The calendar holder gets dateTitle here at creation and again through updateSession
            // on every bind.
            CalendarHolder(context, dateView, dateTitle)
        }
        viewType ==  HomeData.typeEmpty() -> {
            val emptyView = inflater.inflate(R.layout.view_empty, parent, false)
            // The empty view starts hidden and is only made visible in onBindViewHolder, so it
            // shows only once a row has been bound to it.
            emptyView.visibility = View.GONE
            EmptyHolder(emptyView)
        }
        viewType == HomeData.typeCourseBottom() -> {
            val bottomView = inflater.inflate(R.layout.view_home_course_bottom, parent, false)
            ItemClickTracker(bottomView)
        }
        viewType == HomeData.typeTaskCard() -> {
            val taskCardView = inflater.inflate(R.layout.item_task_card_button, parent, false)
            HomeTaskCardHolder(taskCardView)
        }
        viewType == HomeData.typeSessionCard() -> {
            val sessionCardView = inflater.inflate(R.layout.item_session_card, parent, false)
            SessionCardHolder(sessionCardView)
        }
        viewType == HomeData.typeNoWait() -> {
            val noWaitView = inflater.inflate(R.layout.layout_no_wait, parent, false)
            CourseViewHolder2(noWaitView)
        }
        viewType == HomeData.typeCourseCard() -> {
            val courseView = inflater.inflate(R.layout.layout_home_course_bottom, parent, false)
            CourseViewHolder3(courseView)
        }
        viewType == HomeData.typeExclusiveReplay() -> {
            val replayView = inflater.inflate(R.layout.layout_exclusive_replay, parent, false)
            ExclusiveReplayHolder(replayView)
        }
        else -> {
            // Unknown types get a bare TextView; no branch in onBindViewHolder matches a plain
            // BaseViewHolder, so such rows stay blank.
            val textView = TextView(context)
            BaseViewHolder(textView)
        }
    }

    /**
     * Attached to the calendar holder on each bind; a chosen date rebuilds items from dataBeanList
     * and redraws all rows, since the number and kind of rows may change.
     */
    var listener: CalendarHolder.DateSelectListener = object : CalendarHolder.DateSelectListener {
        override fun onDateSelected(date: String?) {
            this@HomeAdapter.date = date
            refreshItems()
            notifyDataSetChanged()
        }
    }

    // Rebuilds the shown items: the course list entry becomes the courses of the selected date, or an empty entry
    fun refreshItems() {
        val newDataList = ArrayList<HomeData>()
        for (item in dataBeanList) {
            if (item.type == HomeData.typeCourseList()) {
                // The course list entry's data has to be a map from date string to that day's
                // courses; any other data makes the safe cast yield null and the entry becomes an
                // empty row.
                val sessionList: ArrayMap<String, Collection<*>>? = item.data as? ArrayMap<String, Collection<*>>
                // Example: if the map holds three courses under the current date, two rows result,
                // the course list with those three and a course bottom row; a missing key or empty
                // collection gives one empty row instead.
                if (sessionList != null && sessionList[date] != null && !sessionList[date]!!.isEmpty()) {
                    newDataList.add(HomeData(HomeData.typeCourseList(), sessionList[date]))
                    newDataList.add(HomeData(HomeData.typeCourseBottom(), null))
                } else {
                    newDataList.add(HomeData(HomeData.typeEmpty(), null))
                }
            } else {
                newDataList.add(item)
            }
        }
        // items is replaced whole; the caller has to notify the adapter afterwards, as the date
        // listener does.
        items = newDataList
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder from onCreateViewHolder must extend BaseViewHolder or this cast throws
        // ClassCastException; holder classes with no branch below get no binding.
        val viewHolder = holder as BaseViewHolder
        when (viewHolder) {
            is BannerHolder2 -> {
                val banners = items!![position].data
                if (banners != null) {
                    viewHolder.bindBanners(banners)
                }
            }

            is CourseItemHolder -> {
                // Null data skips the bind, as in the banner, course type and title branches.
                val course = items!![position].data as LeagueCourse?
                if (course != null) {
                    viewHolder.bindCourse(context, course)
                }
            }

            is CourseTypeHolder -> {
                // Bind course type data to the view
                val courseTypes = items!![position].data
                if (courseTypes != null) {
                    viewHolder.setCourseTypes(courseTypes as? ArrayList<com.beldanex.league.course.bean.CourseTypeBean>, chosenCourse)
                }
            }

            is TextHeaderHolder -> {
                val text = items!![position].data
                if (text != null) {
                    viewHolder.bindText(text)
                }
            }

            is CalendarHolder -> {
                // Bind date-related data to the view
                viewHolder.setListener(listener)
                viewHolder.updateSession(dateTitle)
            }

            is EmptyHolder -> {
                viewHolder.itemView.visibility = View.VISIBLE
            }

            is HomeTaskCardHolder -> {
                viewHolder.bindData(context, items!![position])
            }

            is SessionCardHolder -> {
                    // Both sessions come from this adapter's fields, so every session card row
                    // gets the same pair.
                    viewHolder.bindSessions(context, items!![position], this.session1, this.session2)
            }

            is CourseSectionHolder -> {
                    viewHolder.bind(context, items!![position], courseSession, curriculumSession)
            }

            is CourseViewHolder2 -> {
                val programmeInfo = items!![position]
                val btnUrl =noWait?.btnUrl
                viewHolder.bind(programmeInfo,noWaitButton)
            }

            is CourseViewHolder3 -> {
                    viewHolder.bindCourse(items!![position])
            }

            is ExclusiveReplayHolder -> {
                    val replayUrl = noWait?.imageUrl
                    viewHolder.bindData(null)
            }

            is TabPagerViewHolder -> {
                    viewHolder.bind(items!![position])
            }
        }

    }

    /**
     * The entry's type doubles as the RecyclerView view type, so entries of one type share
     * recycled holders.
     */
    override fun getItemViewType(position: Int): Int {
        return items!![position].type
    }
}
