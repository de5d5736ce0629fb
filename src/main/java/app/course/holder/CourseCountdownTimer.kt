/*
 * Drives a course card's countdown: each tick passes the remaining milliseconds to
 * CourseViewHolder2 for redrawing, and on finish it cancels the holder's timer and, inside
 * MainActivity, refreshes the home fragment.
 */
package app.course.holder

import android.os.CountDownTimer
import com.beldanex.league.main.MainActivity

// 倒计时回调
class CourseCountdownTimer(
    private val holder: CourseViewHolder2,
    totalTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        holder.updateCountdown(holder.itemView.context, millisUntilFinished)
    }

    override fun onFinish() {
        holder.countDownTimer?.cancel()

        if (holder.itemView.context is MainActivity) {
            (holder.itemView.context as MainActivity).refreshHomeFragment()
        }
    }
}
