/*
 * Shows a vertical list of home-page schedule rows and keeps it in step with the server.
 * Construction sets the layout manager and, for a logged-in account, requests the course list and
 * homepage background, handing this view to each callback. A receiver registered only while
 * attached repeats those requests on each course status broadcast. refreshList rebuilds dataSource
 * from scheduleSource and notifies whatever adapter setData last created, while parseCourses turns
 * a JSON array into LeagueCourse objects.
 */
package com.beldanex.league.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter.HomeAdapter
import app.net.ApiCallback
import app.net.ApiClient
import app.ui.widgets.CourseListCallback
import app.ui.widgets.HomeBackgroundCallback
import com.alibaba.fastjson.JSON
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.HomeScheduleBgBean
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager

class CourseListView : RecyclerView {

  public var  courseAdapter: HomeAdapter? = null
    var   scheduleSource: HomeData? = null
      /**
       * refreshList does nothing while this is false.
       */
      var   scheduleLoaded = false
        val   dataSource: ArrayList<HomeData> =
          ArrayList<HomeData>()
    private val receiver: BroadcastReceiver

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        // Orientation 1 is vertical; the list is not reversed.
        setLayoutManager(LinearLayoutManager(context, 1, false))
        requestData()
        courseAdapter = this.courseAdapter
        this.receiver = object : BroadcastReceiver() {
            public override fun onReceive(context: Context?, intent: Intent?) {
                this@CourseListView.requestData()
            }
        }
    }


    /**
     * Acts only once scheduleLoaded is set; each call rebuilds dataSource as a title, spacer and
     * schedule entry.
     */
    public fun refreshList() {
        if (scheduleLoaded) {
            dataSource.clear()
            dataSource.add(HomeData(HomeData.titleType(), "运动直播课表"))
            dataSource.add(HomeData(HomeData.spaceType(), null))
            this.scheduleSource?.let { dataSource.add(it) }
            val homeAdapter = this.courseAdapter
            if (homeAdapter != null) {
                homeAdapter.refreshItems()
                homeAdapter.notifyDataSetChanged()
            }
        }
    }


    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val intentFilter = IntentFilter()
        intentFilter.addAction("course_status_change")
        // Registered on each attach and unregistered on each detach; unregistering a receiver that
        // is not registered throws IllegalArgumentException, so the two must stay paired.
        this.context.registerReceiver(this.receiver, intentFilter)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.context.unregisterReceiver(this.receiver)
    }
    private  fun requestData() {
        SessionManager.manager.account.let {
            // This return leaves requestData itself, since let is inline: no request goes out for
            // a logged-out account.
            if (!it.isLoggedIn) return;
        }

        ApiClient.get("/api/course/course_list", null, CourseListCallback(this), EmptyModel::class);
        ApiClient.get("/api/version/homepage_background", null, HomeBackgroundCallback(this),
            HomeScheduleBgBean::class);
    }

    public  fun setData(dataList: kotlin.collections.List<HomeData>) {
        // Replaces courseAdapter with one over dataList; later refreshList calls notify this new
        // instance.
        courseAdapter = HomeAdapter(getContext(), dataList)
    }

    public  fun parseCourses(s_root: String, list: kotlin.collections.MutableList<LeagueCourse>) {
        var root = JSON.parseArray(s_root)
        if (root != null && root.size > 0) {
            var i = 0;
            var len = root.size;
            while (i < len) {
                var courseNode = root.getJSONObject(i)
                // Each element is re-serialised and bound to LeagueCourse, then appended, so a
                // two-object array adds two courses; a null or empty array leaves list untouched.
                list.add(JSON.parseObject(courseNode.toString(), LeagueCourse::class.java))
                i++;
            }
        }
    }
}
