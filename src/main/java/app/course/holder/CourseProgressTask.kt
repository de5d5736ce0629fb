/*
 * A TimerTask that runs on a background timer thread and posts each update to the main-thread
 * handler; every run redraws elapsed time on a live course card and checks whether the course has
 * ended.
 */
package app.course.holder

import app.util.ToastHelper
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.LeagueCourse
import java.util.Date
import java.util.TimerTask

class CourseProgressTask(private val holder: CourseViewHolder3, private val course: LeagueCourse): TimerTask() {
    override fun run() {
        val runnable = Runnable {
            // Elapsed time since the course start, not time remaining; startTime must be non-null
            // or this throws.
            val passTime = System.currentTimeMillis() - course.startTime!!.time
            holder.showCountdown(holder.itemView.context, passTime)
            // 判断是否过了结束时间 过了就取消掉Timer
            val currentDate = Date()
            if (currentDate.after(course.endTime)) {
                // 判断是否回到首页
                if (holder.itemView.context is MainActivity) {
                    (holder.itemView.context as MainActivity).refreshHomeFragment()
                    // This cancels the TimerTask itself, stopping later runs, but only when the
                    // holder's context is MainActivity; otherwise runs keep going after the end
                    // time.
                    cancel()
                }
            }
        }
        ToastHelper.handler.post(runnable)
    }
}
