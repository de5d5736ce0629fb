/*
 * A count-down whose ticks do nothing. When it ends, it clears the room's counting flag and then
 * refreshes the course state.
 */
package app.live.listener

import android.os.CountDownTimer
import com.beldanex.league.live.ui.LiveRoomActivity

// 开课前倒计时，结束时刷新课程状态
class CourseCountDownTimer(
    private val activity: LiveRoomActivity,
    totalTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        activity.isCounting = false
        activity.refreshCourseState()
    }
}
