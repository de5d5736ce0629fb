/*
 * Screen that asks the server to book a course automatically and shows the reason text for the
 * chosen course type. onCreate reads courseType from the intent, builds the list and the reason
 * text, then posts the request with that type. The reply goes to AutoSubscribeCallback, which is
 * given this activity. The back button does nothing and the title bar is hidden.
 */
package com.beldanex.league.course

import app.course.adapter.HomeDataAdapter
import app.course.listener.AutoSubscribeCallback
import app.net.ApiClient
import app.util.CourseNavigator
import app.util.SpaceItemDecoration
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import kotlinx.android.synthetic.main.activity_auto_subscribe_course.*

class AutoSubscribeCourseActivity : BaseActivity() {
    var courseType = 1
    lateinit var courseAdapter: HomeDataAdapter
    val homeDataList = ArrayList<HomeData>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_subscribe_course)
        var typeExtra:Int? = null
        intent?.let {
            // A missing extra falls back to 1, so courseType stays 1 unless the caller passes
            // another value.
            typeExtra = it.getIntExtra("courseType",1)
        }

        if (typeExtra != null) {
            courseType = typeExtra!!
        }

        // initCourseList runs first, so courseAdapter, a lateinit field, is assigned before the
        // request is sent.
        initCourseList()
        loadData();
    }

    override fun onBackPressed() {
        //不能退
    }

    override fun isImageDeep(): Boolean {
        return true
    }

    private fun loadData() {
        ApiClient.requestApi("/api/course/auto_appointment",
        ApiClient.HttpMethod.POST,
        mapOf("type" to courseType), AutoSubscribeCallback(this), LeagueCourse::class)
    }

    override fun showTitleBar():Boolean {
        return false
    }


    fun initCourseList() {
        courseAdapter = HomeDataAdapter(this, homeDataList, "")
        courseAdapter.expanded = true
        courseAdapter.showIcon = false
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        auto_course_list.layoutManager = linearLayoutManager
        auto_course_list.adapter = courseAdapter
        // 8dp 转换为像素
        val space = (FitApplication.application.resources.displayMetrics.density * 8 + 0.5f).toInt()
        auto_course_list.addItemDecoration(SpaceItemDecoration(space))

        val textArray = resources.getStringArray(R.array.subscribe_reason)
        // courseType is one-based, so type 1 reads index 0 of subscribe_reason. A type beyond the
        // array length throws.
        reasion.text = textArray[courseType - 1]
        start_tt_travel.setOnClickListener {
            CourseNavigator.startTravel(this)
        }
    }

}
