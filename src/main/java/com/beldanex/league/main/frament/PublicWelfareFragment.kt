/*
 * Shows a home list of public welfare courses. A refresh asks the server for the welfare types and
 * a page background, then loads the course list for one type and rebuilds a list of HomeData rows.
 * The rows live in one list that the adapter was built over, so each rebuild edits that list in
 * place and then notifies the adapter. The dataLoaded flag joins the three requests: the
 * background callback stores its row, but it is only shown once a course list or an empty type
 * list has set the flag. A broadcast receiver registered in onCreate and removed in onDestroy
 * reruns the refresh on login and reloads courses on status changes.
 */
package com.beldanex.league.main.frament

import com.alibaba.fastjson.JSON
import app.net.ApiClient
import app.device.ShareStatusManager
import app.course.adapter.HomeAdapter5
import app.league.listeners.HomeDataFilter as ExtraItemFilter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.beldanex.league.R
import com.beldanex.league.base.BaseSwipeRefreshRecyclerViewFragment
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.HomeScheduleBgBean
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.model.PublicWelfareResultBean
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager

import org.json.JSONObject

class PublicWelfareFragment : BaseSwipeRefreshRecyclerViewFragment() {
    var ready = false

    private lateinit var receiver: BroadcastReceiver

    /**
     * Cleared at the start of each refresh and set by the course list callback or the empty type
     * list branch; while false, both rebuild methods do nothing.
     */
    var dataLoaded: Boolean = false

    /**
     * Filled by WelfareTypeCallback in server order; loadCoursesAt indexes into it.
     */
    private val welfareTypes: ArrayList<PublicWelfareResultBean> = ArrayList()

    var adapter: HomeAdapter5? = null
    var headerItem: HomeData? = null
    var extraItem: HomeData? = null

    /**
     * Backing list handed to HomeAdapter5 in initRecyclerView, so rebuilds mutate it rather than
     * replace it.
     */
    private val items = ArrayList<HomeData>()


    /**
     * Clears dataLoaded so no rebuild runs on stale state. For a logged-in account it starts the
     * welfare type and background requests together, and their callbacks may finish in either
     * order; otherwise it only ends the swipe indicator. User settings are fetched either way.
     */
    override fun onRefresh() {
        if (isAdded) {
            dataLoaded = false
            ready = true
            adapter?.sectionHolder?.viewPager?.canScroll = false
            if (SessionManager.manager.account.isLoggedIn && isAdded) {


                ApiClient.request(
                    ApiClient.HttpMethod.GET,
                    "/api/course/welfare_type",
                    WelfareTypeCallback(
                        this
                    ),
                    PublicWelfareResultBean::class.java
                )
                ApiClient.request(
                    ApiClient.HttpMethod.GET,
                    "/api/version/homepage_background",
                    HomeBgCallback(this), HomeScheduleBgBean::class.java

                )


            } else {
                refreshComplete()
            }
            ShareStatusManager.fetchUserSettings()
        }


    }

    internal class WelfareTypeCallback(private val f: PublicWelfareFragment) :
        ApiClient.RequestCallback {
        override fun requestFinished(code: Int, content: Any?, message: String?) {
            // Parses the content as a JSON array whatever the response code; a null array leaves
            // the type list cleared and skips everything below.
            val welfareTypes = JSON.parseArray(content.toString())
            f.welfareTypes.clear()
            if (welfareTypes != null){
                for (i in 0 until welfareTypes.size) {
                    f.welfareTypes.add(
                        JSON.parseObject(welfareTypes.getJSONObject(i).toString(), PublicWelfareResultBean::class.java)
                    )
                }
                // With no types there is no course request, so this branch ends the refresh and
                // rebuilds without a course header; the loadCoursesAt(0) call after it then does
                // nothing because index 0 is out of range.
                if (f.welfareTypes.size == 0) {
                    (f.activity as MainActivity?)?.showEmptyIfLoggedIn()
                    f.refreshComplete()
                    f.dataLoaded = true
                    f.refreshItemList()
                }
                // Loads the first type's courses; that callback ends the refresh.
                f.loadCoursesAt(0)

            }
        }

    }

    internal class HomeBgCallback(private val f: PublicWelfareFragment) :
        ApiClient.RequestCallback {
        override fun requestFinished(code: Int, content: Any?, message: String?) {
            // The row is kept in extraItem even while dataLoaded is still false, so a later
            // rebuild picks it up.
            if (code == 0 && f.isAdded) {
                val res = content as HomeScheduleBgBean
                f.extraItem = HomeData(HomeData.TYPE_HOME_PAGE_EXTRA, res)
                f.showItemsAfterReload()
            }
        }

    }


    /**
     * Rebuilds the rows in a fixed order after removing those matched by ExtraItemFilter: the
     * background row if any, the title row, the footer, then the course header if any.
     */
    fun refreshItemList() {
        if (dataLoaded) {
            items.removeAll(ExtraItemFilter)
            extraItem?.let { items.add(it) }
            items.add(HomeData(HomeData.TYPE_TITLE, "公益课表"))
            items.add(HomeData(HomeData.TYPE_FOOTER, null))
            headerItem?.let {
                items.add(it)
            }
            // The adapter is null if initRecyclerView found no activity; the rows are still
            // rebuilt.
            adapter?.let {
                it.refreshList()
                it.notifyDataSetChanged()
            }
        }
    }

    /**
     * Used after a fresh course load or a new background row; the row order matches
     * refreshItemList.
     */
    fun showItemsAfterReload() {
        if (dataLoaded) {
            items.removeAll(ExtraItemFilter)
            extraItem?.let {
                items.add(it)
            }

            items.add(HomeData(HomeData.TYPE_TITLE, "公益课表"))
            items.add(
                HomeData(
                    HomeData.TYPE_FOOTER, null
                )
            )
            headerItem?.let {
                items.add(it)
            }
            // Unlike refreshItemList, this path marks a pending refresh before notifying.
            adapter?.let {
                it.pendingRefresh = true
                it.refreshList()
                it.notifyDataSetChanged()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create and register the receiver
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "course_status_change" -> {
                        // Reloads the course list for the type at the activity's current
                        // welfare tab index.
                        val index = (activity as MainActivity).lastIndex
                        loadCoursesAt(index)
                    }

                    "login" -> {
                        // Only a login that leaves an account logged in triggers a full refresh.
                        if (SessionManager.manager.account.isLoggedIn) {
                            onRefresh()
                        }
                    }
                }
            }
        }
        // One filter covers both actions handled in onReceive.
        val filter = IntentFilter("course_status_change")
        filter.addAction("login")
        context?.registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregister the receiver when the fragment is destroyed
        context?.unregisterReceiver(receiver)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ShareStatusManager.refreshAll()
        }
    }

    /**
     * Uses refreshFlag true, so the result goes through showItemsAfterReload. An index at or past
     * the list size, for example 3 with three types loaded, is ignored. A null typeId throws at
     * the !!.
     */
    fun loadCoursesAt(index: Int) {
        if (welfareTypes.size > index) {
            val type = welfareTypes[index]
            requestCourseList(type.typeId!!, true)
        }

    }

    override fun initRecyclerView(view: View) {
        super.initRecyclerView(view)

        getRecyclerView().isNestedScrollingEnabled = false
        getRecyclerView().setHasFixedSize(true)
        // Built over the shared items list; stays null if the fragment has no activity yet.
        adapter = activity?.let { HomeAdapter5(it, items) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_base)
            .setBackgroundResource(R.color.btn_cyan_each)
        val layoutParams = requireView().findViewById<ViewGroup>(R.id.recycler_view_base).layoutParams
                as? ViewGroup.MarginLayoutParams
        if (layoutParams != null) {
            // Status bar height from the system dimension, 25dp when it is not available
            val statusBarHeightId = FitApplication.application.resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
            // Fallback of 25dp in pixels: at density 3.0 this is 75 + 0.5 = 75.5, truncated to 75.
            var barHeight = (FitApplication.application.resources.displayMetrics.density * 25 + .5f).toInt()
            if (statusBarHeightId > 0) {
                barHeight =
                    FitApplication.application.resources.getDimensionPixelSize(statusBarHeightId)
            }
            layoutParams.topMargin = barHeight
        }
        requireView().findViewById<ViewGroup>(R.id.recycler_view_base).layoutParams = layoutParams
        requireView().findViewById<RecyclerView>(R.id.recycler_view_base)
            .setLayoutManager(
                HomeLinearLayoutManager(this.context)
            )
        requireView().findViewById<ViewGroup>(R.id.recycler_view_base).clipChildren = false
        requireView().findViewById<RecyclerView>(R.id.recycler_view_base).setAdapter(adapter)

        getRecyclerView().itemAnimator?.changeDuration = 0
        // Without an animator, notifyDataSetChanged redraws rows with no change animations.
        getRecyclerView().itemAnimator = null

        getRecyclerView().setItemViewCacheSize(80)
    }

    /**
     * Every response ends the refresh and sets dataLoaded, success or not, so the rows are always
     * rebuilt afterwards.
     */
    fun requestCourseList(courseTypeId: String, refreshFlag: Boolean?) {
        val retrofitCall = object : ApiClient.RequestCallback {
            override fun requestFinished(code: Int, content: Any?, message: String?) {
                refreshComplete()
                if (code == 0 && content != null && isAdded) {
                    // The response is a JSON object whose keys each map to an array of courses;
                    // {"a":[...],"b":[]} yields two entries, the second an empty list.
                    val map = ArrayMap<String, Any>()
                    val content = content.toString()
                    val simpleContentMap = convertJsonToMap(content)
                    simpleContentMap?.forEach { (key, value) ->
                        val courseList = ArrayList<LeagueCourse>()
                        parseCourses(value.toString(), courseList)
                        map[key] = courseList
                    }

                    // An empty map keeps the previous headerItem, as does the failure branch
                    // below.
                    if (map.isNotEmpty()) {
                        headerItem = HomeData(HomeData.TYPE_REGULAR_COURSE, map)
                    }
                    (activity as? MainActivity?)?.hideEmptyView()
                } else {
                    (activity as? MainActivity?)?.showEmptyIfLoggedIn()
                }
                dataLoaded = true
                // A null refreshFlag counts as false.
                if (refreshFlag == true) showItemsAfterReload() else refreshItemList()
            }
        }
        ApiClient.request(
            ApiClient.HttpMethod.GET,
            "/api/course/course_list",
            retrofitCall,
            EmptyModel::class.java,
            mapOf("course_type_id" to courseTypeId)
        )
    }

    // Maps each top-level key of the JSON object to its value; null when the text cannot be parsed
    private fun convertJsonToMap(jsonStr: String): Map<String, Any>? {
        return try {
            val jsonObject = JSONObject(jsonStr)
            val keyIter = jsonObject.keys()
            val result = HashMap<String, Any>()
            while (keyIter.hasNext()) {
                val key = keyIter.next()
                // Values keep their org.json types, such as JSONArray, whose toString gives the
                // JSON text that parseCourses reads.
                result[key] = jsonObject.get(key)
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Appends to list without clearing it; a null or empty array adds nothing.
     */
    private fun parseCourses(s: String, list: MutableList<LeagueCourse>) {
        val arr = JSON.parseArray(s)
        if (arr != null && arr.size > 0) {
            for (i in 0 until arr.size) {
                val item = JSON.parseObject(arr.getJSONObject(i).toString(), LeagueCourse::class.java)
                list.add(item)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setLoadingFlag(loading: Boolean) {

    }

    /**
     * Returns the live list, not a copy, so callers see later refreshes.
     */
    fun getWelfareTypes(): ArrayList<PublicWelfareResultBean> {
        return welfareTypes
    }

    fun resetHeaderItem(data: HomeData?) {

    }
}
