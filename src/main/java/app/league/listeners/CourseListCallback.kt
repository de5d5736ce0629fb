/*
 * Turns each day key of the answer into a list of LeagueCourse, which the fragment fills, and
 * stores the whole map as the middle schedule section.
 */
package app.league.listeners

import android.util.ArrayMap
import app.net.ApiClient
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFragment
import com.beldanex.league.model.LeagueCourse

/**
 * 首页课表：/api/course/course_list 返回 日期 -> 课程列表
 */
class CourseListCallback(private val fragment: HomeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data is JSONObject) {
            val courses = ArrayMap<String, ArrayList<LeagueCourse>>()
            // Each day's value is turned back into text so that loadCourses can parse it into the
            // fresh list.
            for ((day, list) in data) {
                val dayCourses = ArrayList<LeagueCourse>()
                fragment.loadCourses(list.toString(), dayCourses)
                courses[day] = dayCourses
            }
            fragment.setMiddleData(HomeData(HomeData.TYPE_LIVE_SCHEDULE, courses))
        }
        // Runs on failure too, so the merge still happens when the schedule request fails.
        fragment.setCourseListReady(true)
        fragment.mergeData()
    }
}
