/*
 * Sends the course from the detail screen to CourseNavigator when its buy button is clicked, but
 * only if the session login check passes.
 */
package app.course.listener

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.SessionManager
import app.util.CourseNavigator

class CourseBuyClickListener(
    private val activity: CourseDetailActivity,
    private val bean: CourseDetailBean
) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Without login the navigation is skipped. The click is still reported to the analytics
        // helper on every tap.
        if (SessionManager.manager.promptLogin(activity)) {
            CourseNavigator.handleCourse(
                activity,
                bean.leagueCourse(),
                from = "\u8bfe\u7a0b\u8be6\u60c5\u9875"
            )
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
