/*
 * Drives the home-screen RecyclerView from a list of HomeData rows. setData stores the raw rows,
 * and buildDisplayList turns them into showBeanList: each live-schedule row is swapped for the
 * courses of the day named by MainActivity.dayKey. Item types come from each row's type.
 * onCreateViewHolder builds the holder for each type, and onBindViewHolder picks a bind call by
 * the holder's class, passing in the session fields held here. Choosing a date in the calendar row
 * sets dayKey, rebuilds the list and sends range notifications. The context must be a
 * FragmentActivity, because its activity-scoped ViewModels are fetched through that cast.
 */
package app.course.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.ArrayMap
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseViewHolder
import app.course.adapter2.CoachSectionHolder
import app.course.adapter2.CourseItemHolder
import app.course.holder.AdHolder
import app.course.holder.BannerHolder
import app.course.holder.BannerHolder2
import app.course.holder.CalendarHolder
import app.course.holder.CourseSectionHolder
import app.course.holder.CourseTypeHolder
import app.course.holder.CourseViewHolder
import app.course.holder.CourseViewHolder2
import app.course.holder.CourseViewHolder3
import app.course.holder.EmptyHolder
import app.course.holder.ExclusiveReplayHolder
import app.course.holder.HomeTaskCardHolder
import app.course.holder.ItemClickTracker
import app.course.holder.PlaceholderHolder
import app.course.holder.SessionCardHolder
import app.course.holder.TabPagerViewHolder
import app.course.holder.TextHeaderHolder
import app.ui.viewmodel.CountViewModel
import app.ui.viewmodel.HomeViewModel
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.ChosenCourse
import com.beldanex.league.model.CourseSession
import com.beldanex.league.model.CurriculumSession
import com.beldanex.league.model.DateTitleSession
import com.beldanex.league.model.HomeBannerResultBean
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

class HomeAdapter2(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These session fields are read only when a row is bound, so after assigning one the affected
     * rows need a notify call before they show the new value.
     */
    var sessions: CourseSession? = null
    var dateTitleSession: DateTitleSession? = null
    var session1: Session1? = null
    var session2: Session2? = null
    var curriculumSession: CurriculumSession? = null
    var noWait: NoWait? = null
    var noWaitBtn: NoWaitBtn? = null

    var homeCourseSession: ChosenCourse? = null
    /**
     * Raw rows as last passed to setData; setData keeps the caller's list reference rather than a
     * copy. Rows are displayed only after buildDisplayList expands them.
     */
    var list: ArrayList<HomeData> = arrayListOf()
    /**
     * Given to each CalendarHolder on bind. A date pick records the view pager page, switches the
     * day key, and rebuilds and refreshes the rows below the first one.
     */
    var setDate: CalendarHolder.DateSelectListener = object :
        CalendarHolder.DateSelectListener {
        override fun onDateSelected(date: String?) {
            this@HomeAdapter2.onSelected(date)
            // Reads the page index from the view pager of the HomeAdapter4 held in HomeViewModel's
            // item LiveData, falling back to 0 when there is no value or no pager.
            MainActivity.currentPageIndex = (
                (ViewModelProviders.of(context as FragmentActivity).get(
                    HomeViewModel::class.java
                ).getItemLive()?.value as HomeAdapter4?)?.viewPager?.currentItem
                    ?: 0
            )
            // Must be set before buildDisplayList, which looks up the day's courses by this key.
            MainActivity.dayKey = date ?: ""
            // Captured before the rebuild because itemCount reads showBeanList, which
            // buildDisplayList replaces.
            val oldCount = itemCount
            buildDisplayList()
            // With more than 2 rows, the rows from position 1 on are refreshed and row 0 is not
            // rebound; rows past the old or new end are inserted or removed. Otherwise the whole
            // list is refreshed.
            if (itemCount > 2) {
                // Example: 5 old rows and 8 new rows mark positions 1 to 4 changed and insert 5 to
                // 7. With 8 old and 5 new, positions 1 to 4 change and 5 to 7 are removed. With
                // equal counts the remove call has a count of 0.
                notifyItemRangeChanged(1, minOf(oldCount, itemCount) - 1)
                if (itemCount > oldCount) notifyItemRangeInserted(oldCount, itemCount - oldCount)
                else notifyItemRangeRemoved(itemCount, oldCount - itemCount)
            } else {
                notifyDataSetChanged()
            }
        }
    }
    /**
     * Exposed as a plain Java field, so Java callers can read and write it directly; setLoading
     * writes the same value.
     */
    @JvmField
    var loading: Boolean = false

    /**
     * yyyy-MM-dd pattern; SimpleDateFormat keeps internal state, so one instance should not be
     * shared across threads.
     */
    @SuppressLint("SimpleDateFormat")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The rows actually displayed; positions and view types index into this list. The same
     * instance is cleared and refilled on every rebuild.
     */
    var showBeanList = arrayListOf<HomeData>()

    /**
     * Replaces the rows, expands them for the current day key and redraws everything.
     */
    fun setData(data: ArrayList<HomeData>) {
        list = data
        buildDisplayList()
        notifyDataSetChanged()
    }

    fun setLoading(status: Boolean) {
        loading = status
    }

    init {
        val date = Date()
        dateFormat.format(date)
        // Obtains CountViewModel scoped to the activity when the adapter is built; the cast throws
        // if the context is not a FragmentActivity.
        ViewModelProviders.of(context as FragmentActivity).get(
            CountViewModel::class.java
        )
    }

    /**
     * Cancels and drops the countdown timers of recycled course cards, so a timer does not keep
     * running for a view that is being reused at another position.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as BaseViewHolder
        super.onViewRecycled(holder)
        if (holder is CourseViewHolder2) {
            holder.countDownTimer?.cancel()
            holder.countDownTimer = null
        } else if (holder is BannerHolder2) {

        } else if (holder is CourseViewHolder3) {
            holder.timer?.cancel()
            holder.timer = null
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        Log.d("AGDDF", "ADFAFFU!UUUUUUU")
        // Unknown view types fall back to a holder wrapping a bare TextView, which
        // onBindViewHolder leaves untouched.
        return when {
            viewType == HomeData.TYPE_PLACEHOLDER -> {
                PlaceholderHolder(mInflater.inflate(R.layout.item_placeholder, parent, false))
            }
            viewType == HomeData.TYPE_BANNER -> {
                val banner = Banner(context)
                val dm =
                    context.resources.displayMetrics
                banner.setShowCorner(true)
                banner.setShowController(false)
                // Height scales with screen width at 312/750 of it; for example, a 1080 px wide
                // screen gives 1080 / 750 * 312 = 449.28, truncated to 449 px.
                banner.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (dm.widthPixels / 750f * 312).toInt()
                )
                // Publishes the banner through HomeViewModel so code outside the adapter can reach
                // it; each newly created banner holder replaces the previous value.
                ViewModelProviders.of(context as FragmentActivity).get(
                    HomeViewModel::class.java
                ).getBannerLive()?.value = banner
                app.course.holder.BannerHolder2(
                    context,
                    banner,
                    isHomePage = true
                )
            }
            viewType == HomeData.TYPE_COACH -> {
                CoachSectionHolder(mInflater.inflate(R.layout.assign_coach_item, parent, false))
            }
            viewType == HomeData.TYPE_TITLE || viewType == HomeData.TYPE_SUB_TITLE -> {
                TextHeaderHolder(context, TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    // Converts 24 dp to pixels with rounding; at density 3.0 this is 72.5,
                    // truncated to 72 px.
                    val minBtnHeight =
                        (FitApplication.c.resources.displayMetrics.density * 24 + 0.5f).toInt()
                    minHeight = minBtnHeight

                    typeface = Typeface.DEFAULT_BOLD
                    gravity = Gravity.CENTER_VERTICAL
                    context?.resources?.let { setTextColor(it.getColor(R.color.title1)) }
                })
            }
            // Builds a vertical container: a PageRecyclerView paged as a 2 by 2 grid, followed by
            // its page indicator (45 dp wide, 15 dp top margin). The grid has 7 dp side margins.
            viewType == HomeData.TYPE_COURSE_TYPE -> {
                val ll = LinearLayout(context)
                val prams = ViewGroup.MarginLayoutParams(
                    ViewGroup.MarginLayoutParams.MATCH_PARENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT
                )
                ll.gravity = Gravity.CENTER_HORIZONTAL
                ll.orientation = LinearLayout.VERTICAL
                ll.layoutParams = prams
                val indicatorView = PageIndicatorView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        (FitApplication.c.resources.displayMetrics.density * 45 + 0.5f).toInt(),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            0,
                            (FitApplication.c.resources.displayMetrics.density * 15 + 0.5f).toInt(),
                            0,
                            0
                        )
                    }
                }
                val filter_list = PageRecyclerView(context).apply {
                    id = R.id.filter_list
                    setPageLayout(2, 2)
                    setIndicator(indicatorView)
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.MATCH_PARENT,
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(
                            (FitApplication.c.resources.displayMetrics.density * 7 + 0.5f).toInt(),
                            0,
                            (FitApplication.c.resources.displayMetrics.density * 7 + 0.5f).toInt(),
                            0
                        )

                    }
                }
                ll.addView(filter_list)
                ll.addView(indicatorView)
                // Lets the children draw outside the container's bounds instead of being clipped.
                ll.clipChildren = false
                CourseTypeHolder(
                    context,
                    ll
                )
            }
            viewType == HomeData.TYPE_COURSE -> {
                // Passes a fixed label, a boolean flag and the app's main color to each course
                // cell.
                CourseViewHolder(
                    context,
                    mInflater.inflate(R.layout.item_course_cell, parent, false),
                    "首页课程列表", true, ContextCompat.getColor(context, R.color.main_color)
                )
            }
            viewType == HomeData.TYPE_LIVE_SCHEDULE -> {
                CourseSectionHolder(
                    mInflater.inflate(R.layout.item_course_section, parent, false),
                    "直播课表"
                )
            }
            //时间栏
            viewType == HomeData.TYPE_CALENDAR -> {
                // Takes dateTitleSession as it is at creation time; onBindViewHolder pushes the
                // current value again through updateSession.
                CalendarHolder(
                    context, mInflater.inflate(R.layout.item_calendar, parent, false),
                    dateTitleSession
                )
            }
            viewType == HomeData.TYPE_EMPTY -> {
                EmptyHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_empty_100, parent, false).apply {
                            // Starts hidden, and onBindViewHolder makes it visible, so the empty
                            // view appears only once it is bound.
                            visibility = View.GONE
                        })
            }
            viewType == HomeData.TYPE_NO_CLASS -> {
                ItemClickTracker(
                    LayoutInflater.from(context).inflate(R.layout.item_no_class, parent, false)
                        .apply {
                            // Tags the no-class row with a fixed id so click handling can tell it
                            // apart.
                            id = R.id.no_class
                        }
                )
            }
            viewType == HomeData.TYPE_TASK_CARD -> {
                HomeTaskCardHolder(
                    mInflater.inflate(
                        R.layout.item_home_card_button, parent, false
                    )
                )
            }
            viewType == HomeData.TYPE_SESSION_CARD -> {
                SessionCardHolder(
                    mInflater.inflate(
                        R.layout.item_home_single_card_session, parent, false
                    )
                )
            }
            viewType == HomeData.TYPE_COURSE_CARD -> {
                CourseViewHolder2(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_course_card, parent, false)
                )
            }
            viewType == HomeData.TYPE_COURSE_CARD_HORIZONTAL -> {
                CourseViewHolder3(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_course_card_horizontal, parent, false)
                )
            }
            viewType == HomeData.TYPE_EXCLUSIVE_REPLAY -> {
                ExclusiveReplayHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_exclusive_preview, parent, false)
                )
            }
            viewType == HomeData.TYPE_AD -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false)
                // Uses the inflated view's context rather than the adapter's.
                AdHolder(
                    view.context,
                    view
                )
            }
            viewType == HomeData.TYPE_BANNER_LIST -> {
                BannerHolder(LayoutInflater.from(context).inflate(R.layout.item_banner, parent, false))
            }else -> BaseViewHolder(TextView(context))
        }
    }

    fun onSelected(date:String?) {}


    // Expands the live schedule entry into the courses of the selected day
    fun buildDisplayList() {
        // Example: [banner, calendar, live schedule whose map has dayKey to [c1, c2]] becomes
        // [banner, calendar, course c1, course c2, no-class]. If the map lacks the key, its list
        // is empty or the data is not an ArrayMap, the schedule becomes one EMPTY row. The cast
        // checks only the ArrayMap class, not its element types.
        val showList = arrayListOf<HomeData>()
        list.forEach { homeData ->
            if (homeData.type != HomeData.TYPE_LIVE_SCHEDULE) {
                showList.add(homeData)
            } else {
                val currentData = homeData.data as? ArrayMap<String, ArrayList<LeagueCourse>>
                if (currentData?.get(MainActivity.dayKey) != null
                    && currentData[MainActivity.dayKey]!!.isNotEmpty()
                ) {
                    val discountData = currentData[MainActivity.dayKey]
                    discountData?.forEach {
                        showList.add(HomeData(HomeData.TYPE_COURSE, it))
                    }
                    showList.add(HomeData(HomeData.TYPE_NO_CLASS, null))
                } else {
                    showList.add(HomeData(HomeData.TYPE_EMPTY, null))
                }
            }
        }
        // Refills the existing list instead of assigning a new one, so other holders of the
        // reference see the new rows.
        this.showBeanList.clear()
        this.showBeanList.addAll(showList)
    }

    override fun getItemCount(): Int {
        return showBeanList.size
    }

    /**
     * Dispatches on the holder's class in order, so a holder matching more than one branch is
     * bound by the first. Unmatched holders are left as created.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).run {
            when {
                this is BannerHolder2 -> {
                    val data = showBeanList[position].data
                    data?.let {
                        setActivity(context)
                        bindBanners(it)
                    }
                }
                this is CourseItemHolder -> {
                    showBeanList[position].data?.let {
                        bindCourse(context, it as LeagueCourse)
                    }
                }
                this is CourseTypeHolder -> {
                    val type = showBeanList[position].data
                    type?.let {
                        setCourseTypes(it as? ArrayList<com.beldanex.league.course.bean.CourseTypeBean>, homeCourseSession)
                    }
                }
                this is TextHeaderHolder -> {
                    val data = showBeanList[position].data
                    data?.let {
                        bindText(it)
                    }
                }
                this is CalendarHolder -> {
                    // Re-attaches the date listener and the current session on every bind, since
                    // holders are created once and then reused.
                    setListener(setDate)
                    updateSession(dateTitleSession)
                    // Reports the calendar row's current top offset through CountViewModel each
                    // time it is bound.
                    ViewModelProviders.of(context as FragmentActivity).get(
                        CountViewModel::class.java
                    ).getCountLive().value = itemView.top
                }
                this is EmptyHolder -> {
                    itemView.visibility = View.VISIBLE
                }
                this is HomeTaskCardHolder -> {
                    bindData(context, showBeanList[position])
                }
                this is SessionCardHolder -> {
                    bindSessions(context, showBeanList[position], session1, session2)
                }
                this is CourseSectionHolder -> {
                    bind(context, showBeanList[position], sessions, curriculumSession)
                }
                this is CourseViewHolder2 -> {
                    val data = showBeanList[position]
                    val url = noWait?.btnUrl
                    bind(data, noWaitBtn)
                }
                this is CourseViewHolder3 -> {
                    bindCourse(showBeanList[position])
                }
                this is ExclusiveReplayHolder -> {
                    val data = showBeanList[position].data
                    val url = noWait?.imageUrl
                    bindData(data)
                }
                this is TabPagerViewHolder -> {
                    bind(showBeanList[position])
                }
                this is CoachSectionHolder -> {
                    bind(showBeanList[position])
                }
                this is AdHolder -> {
                    bind(context, showBeanList[position].data)
                }
                // The cast throws if the row's data is null or not a LeagueCourse; course rows
                // made by buildDisplayList carry LeagueCourse values taken from the schedule map.
                this is CourseViewHolder -> {
                    bind(context, showBeanList[position].data as LeagueCourse)
                }
                this is BannerHolder -> {
                    // Expects the row's data to be a list of banner beans; any other data type
                    // fails here.
                    bindBanners(showBeanList[position].data as ArrayList<HomeBannerResultBean>)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Returns the row's type unchanged, so the HomeData type constants must match the branches in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return showBeanList[position].type
    }
}
