package app.course.listener

import app.log.AppTextUtil
import app.net.ApiClient.RequestCallback
import app.util.ToastHelper
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.CourseDetailActivity1
import com.beldanex.league.course.bean.CourseSubscribeBean

/**
 * 课程预约回调
 */
class CourseSubscribeCallback(private val activity: CourseDetailActivity1) :
    RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Success needs the code to equal retryCount and the data to be non-null. Anything else
        // falls through to the failure toasts.
        if (code == activity.retryCount && data != null) {
            // A result that is not a CourseSubscribeBean counts as no popup, so the plain success
            // toast shows.
            if ((data as? CourseSubscribeBean)?.popup == true) {
                activity.loadPopup()
            } else {
                ToastHelper.show("预约成功", true)
            }
            // 通知课程状态变化
            val application = FitApplication.instance()
            // The status change is broadcast app-wide, then this page reloads its details to show
            // the new booking.
            val statusChange = AppTextUtil.newIntentAction("course_status_change")
            AppTextUtil.sendPackageBroadcast(application, statusChange, statusChange)
            activity.loadCourseDetail()
        } else {
            // The failure message depends on whether the code matches reviewRequestCode.
            if (code == activity.reviewRequestCode) {
                ToastHelper.show(activity.resources.getString(2131755135), true)
            } else {
                ToastHelper.show(activity.resources.getString(2131755134), true)
            }
        }
    }
}
