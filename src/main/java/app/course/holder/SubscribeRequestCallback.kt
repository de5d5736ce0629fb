/*
 * Handles the reply to a course booking request: it clears the holder's in-progress flag, then
 * broadcasts a course status change on success or shows a retry toast on failure.
 */
package app.course.holder

import app.log.AppTextUtil
import app.net.ApiClient.RequestCallback
import app.util.ToastHelper
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.bean.CourseSubscribeBean

/**
 * 预约课程回调
 */
internal class SubscribeRequestCallback(val holder: CourseViewHolder) : RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Cleared before the result check, so another booking can be made after both success and
        // failure.
        holder.subscribing = false
        if (code == 0 && data != null) {
            val response = data as? CourseSubscribeBean
            // 课程状态改变通知
            val app = FitApplication.instance()
            val action = AppTextUtil.newIntentAction("course_status_change")
            // Success needs both code 0 and non-null data; the broadcast lets other screens reload
            // course state.
            AppTextUtil.sendPackageBroadcast(app, action, action)
        } else {
            ToastHelper.showToast( "稍后再试", true)
        }
    }

}
