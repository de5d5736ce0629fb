/*
 * Handles the reply to an enter or exit report. Exit reports track the returned count, while enter
 * reports track the course status and keep recent enter times in KvStore.
 */
package app.live.listener

import android.view.View
import app.net.ApiClient
import com.alibaba.fastjson.JSON as JsonUtils
import app.util.KvStore
import com.beldanex.league.R
import com.beldanex.league.live.model.ReportBean
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.LiveOffNetView

class ReportCallback(
        private val activity: LiveRoomActivity,
        private val showCount: Boolean,
        private val courseStatus: String?,
        private val enterTimes: MutableList<Long>,
        private val enterTime: Long
) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, object_: Any?, message: String?) {
        if (code == 0) {
            if (showCount) {
                // A missing or non-ReportBean result counts as zero.
                val bean = object_ as? ReportBean
                activity.trackExitPlayer(bean?.count ?: 0)
            } else {
                if (courseStatus != null) {
                    val bean = object_ as? ReportBean
                    val count = bean?.count ?: 0
                    // When the first status literal arrives but the end-of-course view is visible,
                    // the second literal is tracked instead.
                    if (courseStatus == "进行中" && activity.findViewById<LiveOffNetView>(R.id.constraint_course_end).visibility == View.VISIBLE) {
                        activity.trackEnterPlayer("已结束", count)
                    } else {
                        activity.trackEnterPlayer(courseStatus, count)
                    }
                }
                // Trace: with 2 stored times the limit is 3, so all 3 stay; with 3 stored the
                // limit is 2, adding makes 4 and the oldest is dropped, leaving 3.
                val count = if (enterTimes.size >= 3) 2 else 3
                enterTimes.add(enterTime)
                if (enterTimes.size > count) {
                    enterTimes.removeAt(0)
                }
                KvStore.put("course_enter_time", JsonUtils.toJSONString(enterTimes), true)
            }
        }
    }
}
