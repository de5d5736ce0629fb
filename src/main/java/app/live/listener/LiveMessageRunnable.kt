/*
 * A posted task that calls the room's scrollToLatestMessage when it runs.
 */
package app.live.listener

import com.beldanex.league.live.ui.LiveRoomActivity

class LiveMessageRunnable(private val activity: LiveRoomActivity) : Runnable {

    override fun run() {
        activity.scrollToLatestMessage()
    }
}
