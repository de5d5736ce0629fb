/*
 * Timer task that retries the socket connection on the UI thread until it connects or the activity
 * is no longer alive, and cancels itself in either case.
 */
package app.live.listener

import android.util.Log
import com.beldanex.league.live.ui.LiveRoomActivity
import java.util.TimerTask

class SocketRetryTask(private val activity: LiveRoomActivity) : TimerTask() {

    override fun run() {
        activity.runOnUiThread {
            Log.d("SocketTTT", "socket 重试 ${activity.isConnected}")
            if (!activity.isConnected) {
                if (!activity.isAlive) {
                    cancel()
                } else {
                    activity.initSocket()
                }
            } else {
                cancel()
            }
        }
    }
}
