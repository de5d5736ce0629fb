/*
 * Timer task that checks on each run whether the course is still running. While it is, the task
 * restarts playback; once the end time has passed, it ends the session. Every run hops to the UI
 * thread before it touches views or the player.
 */
package app.live.listener

import android.util.Log
import android.view.View
import android.widget.TextView
import com.tencent.rtmp.ui.TXCloudVideoView
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity
import java.util.Date
import java.util.TimerTask

class CourseEndCheckTask(private val activity: LiveRoomActivity) : TimerTask() {

    override fun run() {

        activity.runOnUiThread {
            Log.d("HHHFFFF", "重试  mHadRemote:${activity.hadRemote}")
            val currentDate = Date()
            // This requires course and endTime to be set, and an end time equal to now counts as
            // ended.
            if (activity.course!!.endTime!!.after(currentDate)) {
                if (activity.findViewById<TextView>(R.id.tv_purchase).visibility != View.VISIBLE) {
                    val mTXCloudVideoView = activity.findViewById<TXCloudVideoView>(R.id.tencent_video_view)
                    mTXCloudVideoView.visibility = View.VISIBLE
                    activity.livePlayer?.startPlay(activity.course?.tencentLiveUrl, 3)
                }
                if (activity.hadRemote) {
                    cancel()
                }
            } else {
                activity.handleRemoteUserLeft(true)
                cancel()
            }
        }
    }
}
