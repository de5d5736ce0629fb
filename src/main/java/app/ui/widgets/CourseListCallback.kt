package app.ui.widgets

import android.util.ArrayMap
import app.net.ApiClient
import app.util.DateFormatter
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.view.CourseListView

/**
 * Course list of the schedule: the courses are grouped by their start day ("yyyy-MM-dd"), the
 * form the adapter's course-list row shows one day of.
 */
class CourseListCallback(private val view: CourseListView) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code != 0 || data == null) return
        val courses = ArrayList<LeagueCourse>()
        view.parseCourses(data.toString(), courses)
        val byDate = ArrayMap<String, ArrayList<LeagueCourse>>()
        for (course in courses) {
            val day = DateFormatter.format(course.startTime, "yyyy-MM-dd") ?: continue
            byDate.getOrPut(day) { ArrayList() }.add(course)
        }
        view.scheduleSource = HomeData(HomeData.typeCourseList(), byDate)
        view.scheduleLoaded = true
        view.refreshList()
    }
}
