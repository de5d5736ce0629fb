/*
 * Shows the signed-in user's course plan in a swipe-to-refresh list, loading pages through
 * PlanDataSource and handing them to CourseScheduleAdapter. Refresh and load-more both go through
 * refreshData, which resets the adapter and asks the data source either to reload or to fetch the
 * next page. The data source's delegate then updates the adapter's range, the load-more state and
 * the items. Items pass through sortCoursesByDate, which puts later days first and moves today's
 * unfinished courses ahead of today's ended ones. A broadcast receiver registered in onViewCreated
 * triggers refreshes.
 */
package com.beldanex.league.plan.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter3.CourseScheduleAdapter
import app.device.TagRepository
import app.log.AppTextUtil
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.base.data.DataSourceDelegate
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.data.PlanDataList
import com.beldanex.league.plan.data.PlanDataSource
import com.beldanex.league.session.SessionManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class PlanFragment : BaseSwipeRefreshRecyclerViewFragment() {
    /**
     * Day-only pattern, used both to build the grouping keys in sortCoursesByDate and to parse
     * them back for ordering.
     */
    @SuppressLint("SimpleDateFormat")
    private val formatDay = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var mAdapter: CourseScheduleAdapter

    lateinit var dataSource: PlanDataSource

    override val pageTitle: String get() {
        return "去上课"
    }

    /**
     * Marks load-more as running and reopens the adapter's load-finished state before fetching.
     * The delegate clears the running flag when the page arrives.
     */
    override fun startLoadMore() {
        setLoadingMore(true)
        mAdapter.setLoadFinished(false)
        refreshData(true)
    }

    override fun onRefresh() {
        refreshData(false)
    }

    /**
     * loadData is called with the inverse flag: load-more asks for loadData(false) and refresh
     * asks for loadData(true). When nobody is logged in, nothing is fetched and only the refresh
     * indicator is stopped.
     */
    fun refreshData(isLoadMore: Boolean) {
        if (SessionManager.manager.account.isLoggedIn) {
            if (isLoadMore) {
                //获取更多
                mAdapter.reset()
                dataSource.loadData(false)
            } else {//刷新
                mAdapter.reset()
                dataSource.loadData(true)
            }
        } else {
            refreshComplete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(mReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getRecyclerView().setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                R.color.color_page_bg
            )
        )

        //设置RecycleView 顶部间距
        val lp = getRecyclerView().layoutParams as? ViewGroup.MarginLayoutParams
        if (lp != null) {
            val application = FitApplication.instance
            // Converts the 25 dp fallback margin to pixels with rounding, e.g. density 3 gives
            // 25*3+0.5 = 75.5, truncated to 75.
            val density = AppTextUtil.getAppDisplayMetrics(FitApplication, "c", "c.resources").density
            var defaultMt = (density * 25 + 0.5f).toInt() //默认值
            val statusBarId: Int = application.resources.getIdentifier("status_bar_height", "dimen", "android")
            // A non-positive id means the system dimension was not found, so the dp fallback
            // stays.
            if (statusBarId > 0) {
                defaultMt = application.resources.getDimensionPixelSize(statusBarId)
            }
            lp.topMargin = defaultMt
        }
        getRecyclerView().layoutParams = lp

        mAdapter = CourseScheduleAdapter(activity!!)
        getRecyclerView().adapter = mAdapter

        val intent = IntentFilter("course_status_change").apply {
            addAction("need_user_update")
            addAction("login")
            addAction("review_coach")
        }


        // Must be registered before any broadcast can trigger refreshData, which needs mAdapter
        // and dataSource. onDestroy unregisters it.
        activity?.registerReceiver(mReceiver, intent)

        dataSource = PlanDataSource(PlanDataList::class.java).apply {
            delegate = object : DataSourceDelegate {
                override fun loadDataFinish(result: Boolean, reload: Boolean, dataSource: Any) {
                    if (!result) {
                        ToastHelper.show(R.string.no_network, true)
                    }

                    refreshComplete()
                    // The range update is skipped when dataList is not a PlanDataList. Otherwise
                    // the second value is the remaining count, e.g. allCount 10 with finishedDay 4
                    // gives 6.
                    val adapterList: PlanDataList? = this@PlanFragment.dataSource.dataList as? PlanDataList
                    adapterList?.let {
                        mAdapter.onRangeUpdated(it.totalCount, it.allCount - it.finishedDay, it.isAutoOrder)
                    }
                    val data: ArrayList<LeagueCourse>? = this@PlanFragment.dataSource.dataList?.data
                    // A missing data list counts as having no more pages.
                    this@PlanFragment.setLoadMoreEnabled(this@PlanFragment.dataSource.dataList?.hasMore() ?: false)

                    if (!reload) {
                        // Load-finished is the inverse of the load-more flag just set, so the
                        // adapter shows its end state once hasMore is false.
                        mAdapter.setLoadFinished(!this@PlanFragment.isLoadMoreEnabled())
                        data?.let { mAdapter.addItems(sortCoursesByDate(it)) }
                        setLoadingMore(false)
                        return
                    }

                    // On a reload with a null data list, the adapter keeps whatever reset left it
                    // with.
                    if (reload && data != null) {
                        if (data.isEmpty()) {
                            // An empty result gets a layout manager that refuses vertical
                            // scrolling. Each reload installs a fresh manager either way.
                            getRecyclerView().layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
                                override fun canScrollVertically(): Boolean {
                                    return false
                                }
                            }
                        } else {
                            getRecyclerView().layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
                                override fun canScrollVertically(): Boolean {
                                    return true
                                }
                            }
                        }
                        mAdapter.replaceItems(sortCoursesByDate(data))
                    }
                }

            }
        }
    }

    fun sortCoursesByDate(targetList: ArrayList<LeagueCourse>): ArrayList<LeagueCourse> {
        // Iterates over a copy, so the caller's list is not read during grouping.
        val courseList = CopyOnWriteArrayList<LeagueCourse?>(targetList)
        val now = Date()
        val dataSorted = ArrayList<LeagueCourse>()

        // Keys are parsed back to times so that later days sort first, e.g. tomorrow's key comes
        // before today's, which comes before yesterday's.
        val map = TreeMap<String, ArrayList<LeagueCourse>> { o1: String, o2: String ->
            formatDay.parse(o2)!!.time.compareTo(formatDay.parse(o1)!!.time)
        }
        // Within a day, courses keep their input order. Courses without a startTime are left out
        // of the grouped result.
        for (course in courseList) {
            course?.startTime?.let {
                val key = formatDay.format(it)
                if (map[key] == null) {
                    val dayList = ArrayList<LeagueCourse>()
                    dayList.add(course)
                    map[key] = dayList
                } else {
                    map[key]!!.add(course)
                }
            }
        }

        val currentList = map[formatDay.format(now)]
        // Only when today has courses is the grouped, re-ordered list returned. Otherwise the
        // input list comes back unchanged, in its own order and including courses with no
        // startTime.
        if (currentList != null) {
            //今天有课程
            val currentListFinalSort = ArrayList(currentList)
            var offset = 0
            var finish = 0

            for (course in currentList) {
                // endTime must be non-null for every course starting today. finish counts courses
                // ending after now.
                if (course.endTime!!.compareTo(now) > 0 ) {
                    //未结束
                    finish ++
                }
            }

            // Unfinished courses keep their order and fill today's list from index 0; ended
            // courses keep their order and follow them. For example, with [A ended, B running],
            // finish is 1, so A goes to index 1, B to index 0, giving [B, A].
            for(i in currentList.indices) {
                //按照当前时间进行排序
                if (currentList[i].endTime!!.compareTo(now) < 0) {
                    // Keeps the target index inside today's list. A skipped course leaves that
                    // slot holding the copy made above.
                    if (finish + i - offset >= currentList.size) {
                        continue
                    }
                    //已过期
                    currentListFinalSort[finish + i - offset] = currentList[i]
                } else {
                    currentListFinalSort[offset] = currentList[i]
                    offset ++
                }
            }
            val key = formatDay.format(now)
            map[key] = currentListFinalSort

            // Flattens in the map's order: later days first, then today's re-ordered list, then
            // earlier days.
            for(entry in map){
                for(dataEntry in entry.value){
                    dataSorted.add(dataEntry)
                }
            }
            return dataSorted
        } else {
            //今天没有课程
            return targetList
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Tags are fetched each time the page becomes visible to the user.
        if (isVisibleToUser) {
            TagRepository.fetchTags()
        }
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Shared by the login and course-status actions, and by need_user_update when its
            // vip_changed extra is true. It shows the refresh indicator and reloads only when
            // logged in.
            val reloadAction = {
                if (SessionManager.manager.account.isLoggedIn) {
                    autoRefresh()
                    refreshData(false)
                }
            }
            when (intent?.action) {
                "need_user_update" -> if (intent.getBooleanExtra("vip_changed", false)) {
                    reloadAction()
                }

                "login" -> reloadAction()

                "course_status_change" -> reloadAction()

                "review_coach" -> {
                    // Same steps as reloadAction, written out inline.
                    if (SessionManager.manager.account.isLoggedIn) {
                        autoRefresh()
                        refreshData(false)
                    }
                }

                else -> {
                }
            }
        }
    }

}
