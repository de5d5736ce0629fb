package app.live.listener

import com.beldanex.league.live.ui.LiveRoomActivity

/**
 * Starts recording the watch duration once playback is shown.
 */
class ShareRecord(private val activity: LiveRoomActivity) : Runnable {

    override fun run() {
        activity.startDurationRecording()
    }
}
