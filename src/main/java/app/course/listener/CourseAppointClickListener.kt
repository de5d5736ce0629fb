/*
 * Handles the appoint button on the course detail screen after the session login check. A button
 * tagged 1 routes the course through CourseNavigator. Any other tag asks the activity to request a
 * subscription.
 */
package app.course.listener

import android.view.View
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.session.SessionManager
import app.util.CourseNavigator

class CourseAppointClickListener(
    private val activity: CourseDetailActivity,
    private val bean: CourseDetailBean
) : View.OnClickListener{

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // When promptLogin returns false the action is skipped, but the click is still reported
        // below.
        if (SessionManager.manager.promptLogin(activity)) {
            val textBtn = activity.findViewById<TextView>(R.id.text_view_appoint_course)
            val subState = textBtn.tag
            // The tag is compared as a boxed value, so only an Int 1 matches. A String "1" or null
            // falls through to requestSubscribe.
            if (subState == 1) {
                CourseNavigator.handleCourse(
                    activity,
                    bean.leagueCourse(),
                    from = "\u8bfe\u7a0b\u8be6\u60c5\u9875"
                )
            } else {
                activity.requestSubscribe()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
