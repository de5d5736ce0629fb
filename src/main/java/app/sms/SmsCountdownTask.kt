/*
 * A TimerTask that, on each run, posts work to MainThread.handler so that the activity's views are
 * touched only inside the posted runnable. That work refreshes the resend text and decrements
 * activity.count. Once count drops below zero, it cancels and clears activity.task and re-enables
 * the resend TextView with the activity as its click listener.
 */
package app.sms

import android.widget.TextView
import app.util.ToastHelper as MainThread
import com.beldanex.league.R
import com.beldanex.league.login.SMSActivity
import java.util.TimerTask

class SmsCountdownTask(@JvmField val activity: SMSActivity) : TimerTask() {

    override fun run() {
        // 每秒在主线程刷新倒计时
        val runnable = Runnable {
            // The text is refreshed before the decrement: starting from count 2, the third run
            // takes it to -1 and ends the countdown.
            activity.updateResendText()
            activity.apply { count-- }
            if (activity.count < 0) {
                // 倒计时结束：停止计时并恢复重发按钮
                activity.task?.let {
                    it.cancel()
                    activity.task = null
                }
                activity.findViewById<TextView>(R.id.sms_resend_tv).setOnClickListener(activity)
                activity.findViewById<TextView>(R.id.sms_resend_tv).setTextColor(activity.resources.getColor(2131099743))
                activity.findViewById<TextView>(R.id.sms_resend_tv).setText(2131755642)
                activity.findViewById<TextView>(R.id.sms_resend_tv).isEnabled = true
            }
        }
        MainThread.handler.post(runnable)
    }
}
