/*
 * Turns the recommend reply into a course list for the fragment; it accepts a single course or a
 * list and drops entries that are not courses. Every reply marks the fragment as course-loaded and
 * refreshes it, so an error still counts as finished.
 */
package fit.league.app.main.home

import app.net.ApiClient
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFreeFragment
import com.beldanex.league.model.LeagueCourse

/**
 * /api/course/course_recommend_free：推荐的免费课
 */
class CourseCallback(private val fragment: HomeFreeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // 一门课或课程列表
        val courses = when (data) {
            is LeagueCourse -> arrayListOf(data)
            is List<*> -> ArrayList(data.filterIsInstance<LeagueCourse>())
            else -> null
        }
        if (code == 0 && courses != null) {
            fragment.setRecommendCourses(HomeData(HomeData.typeCourses(), courses))
        }
        fragment.setCourseLoaded(true)
        fragment.refreshItems()
    }
}
