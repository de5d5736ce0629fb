package app.course.listener

import app.net.ApiClient.RequestCallback
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.course.bean.CourseTypeBean

/**
 * 课程类型数据回调
 */
class CourseTypeDataCallback(private val activity: CourseTypeActivity) :
    RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Results that arrive after the activity is gone are ignored, as are codes other than 0.
        // Null or wrongly typed data binds nothing.
        if (CourseTypeActivity.isActivityAlive(activity) && code == 0) {
            if (data != null) {
                (data as? CourseTypeBean)?.let { activity.bindCourseType(it) }
            }
        }
    }
}
