/*
 * Handles the reply to the auto-subscribed courses request. On code 0 it shows the course count,
 * appends each course as a HomeData entry to the activity's shared list, passes that list to the
 * adapter and broadcasts a course status change. Any other code shows a failure toast.
 */
package app.course.listener

import android.content.Intent
import app.log.AppTextUtil
import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.AutoSubscribeCourseActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.model.LeagueCourse
import android.widget.TextView
import com.beldanex.league.R

class AutoSubscribeCallback(private val activity: AutoSubscribeCourseActivity) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0) {
            // A payload that is not a course list ends the call before any view or list is
            // touched.
            val courses = data as? ArrayList<LeagueCourse> ?: return
            val view = activity.findViewById<TextView>(R.id.auto_course_num)
            view.text = activity.resources.getString(2131755650, courses.size)
            val homeDataList = activity.homeDataList
            // Entries are appended, not replaced, so a second successful reply adds its courses
            // after the ones already in the list.
            for (course in courses) {
                homeDataList.add(HomeData(1, course))
            }
            activity.courseAdapter.setData(homeDataList)
            val fitApplication = FitApplication.getInstance()
            val newAction: Intent = AppTextUtil.newIntentAction("course_status_change")
            AppTextUtil.sendPackageBroadcast(fitApplication, newAction, newAction)
        } else {
            val string = activity.resources.getString(R.string.subscribe_course_fail)
            ToastHelper.show(string, true)
        }
    }
}
