/*
 * Reacts to the Tencent live player's status reports and events by switching the new-message
 * badge, the autoScroll flag and course checks. autoScroll is set when playback begins. The first
 * zero audio cache or reconnect warning clears it, so those follow-up checks run at most once per
 * start.
 */
package app.live.listener

import android.os.Bundle
import android.util.Log
import android.view.View
import app.common2.AppConfig
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity

class PlayerStateListener(private val activity: LiveRoomActivity) : ITXLivePlayListener {

    override fun onNetStatus(b: Bundle?) {
        // A null bundle gives null, which matches neither branch, and values 1 to 500 also do
        // nothing, while 600 takes the second branch.
        val cache = b?.getInt("AUDIO_CACHE")
        Log.d("HHHFFFF", "cache :$cache")
        if (cache == 0 && activity.autoScroll) {
            Log.d("HHHFFFF", "onceReplay :${activity.autoScroll}")
            activity.onOrientationChanged(false)
            activity.autoScroll = false
            LiveRoomActivity.checkNetworkAndCourse(activity)
            activity.handleRemoteUserLeft()
        } else if ((cache ?: 0) > 500) {
            // The warning is cleared only while tv_warn is visible or invisible, not once it is
            // already gone.
            if (activity.findViewById<View>(R.id.tv_warn).visibility != View.GONE) {
                activity.hideWarning()
                activity.showCourseState(false)
            }
            if (!activity.hadRemote) {
                activity.onOrientationChanged(true)
            }
        }
    }

    override fun onPlayEvent(event: Int, b: Bundle?) {

        // Events not listed here are ignored.
        when (event) {
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> {
                activity.toggleNewMessageBadge(false)
                activity.handleRemoteUserLeft()
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                Log.d("HHHFFFF", "envent:$event")
                activity.toggleNewMessageBadge(true)
                activity.autoScroll = true
                activity.updateRefreshingView()
                activity.sendTimer?.cancel()
                activity.startProgressTimer()
                activity.refreshCourseView()
                Log.d("HHHFFFF", "开始播放——————")
            }
            TXLiveConstants.PLAY_WARNING_RECONNECT -> {
                AppConfig.isDebugMode
                activity.toggleNewMessageBadge(false)
                if (activity.autoScroll) {
                    activity.autoScroll = false
                    LiveRoomActivity.checkNetworkAndCourse(activity)
                }
            }
            // Playback end marks the activity inactive and calls handleRemoteUserLeft with true,
            // where a disconnect calls it without an argument.
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                activity.toggleNewMessageBadge(false)
                activity.isActive = false
                activity.handleRemoteUserLeft(true)

            }
        }
    }
}
