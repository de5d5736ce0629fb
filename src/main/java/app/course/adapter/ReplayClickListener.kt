/*
 * Handles the replay tap on a course row: an active course that has not ended is marked as a
 * one-person custom course, opened in the appointment flow, and the course list is requested
 * again; any other course goes to an instant appointment request.
 */
package app.course.adapter

import android.content.Context
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.model.LeagueCourse
import app.util.CourseNavigator
import java.util.Date

class ReplayClickListener(val owner:CourseAdapter2.CourseViewHolder,val course: LeagueCourse,val context: Context?): View.OnClickListener {


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (course.cStatus == 1 && (course.endTime == null || Date().before(course.endTime))) {
            // These fields are set on the course object before navigation, so the appointment flow
            // receives the changed values.
            course.isCustom = 1
            course.personNum = 1
            CourseNavigator.navigateAppoint(
                owner.adapter.context as ExclusiveReplayActivity, course,
                source = "我不想等"
            )
            (context as ExclusiveReplayActivity).requestCourseList(owner.adapter.isNewUser)
        } else {
            owner.adapter.requestInstantAppoint(course)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
