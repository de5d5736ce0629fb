/*
 * Handles a course subscribe response for a CourseItemHolder. It clears the holder's subscribing
 * flag, shows a retry toast when the code is non-zero or data is missing, and otherwise may ask
 * the holder for a popup before broadcasting a course status change.
 */
package app.course.adapter2

import android.app.Activity
import app.log.AppTextUtil
import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseSubscribeBean

class CourseSubscribeCallback(
    private val owner: CourseItemHolder,
    private val activity: Activity,
    private val action: String?
) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        // Cleared before the result check, so a failed request also lets the holder subscribe
        // again.
        owner.subscribing = false
        if (code != 0 || data == null) {
            ToastHelper.show("稍后再试", true)
            return
        }

        (data as? CourseSubscribeBean)?.takeIf { it.popup }?.let {
            owner.requestCoursePopup(activity, action)
        }

        val app = FitApplication.getInstance()
        val intent = AppTextUtil.newIntentAction("course_status_change")
        AppTextUtil.sendPackageBroadcast(app, intent, intent)
    }
}
