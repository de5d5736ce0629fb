/*
 * Reacts to the live-duration report answer. Only a non-zero code changes anything; success leaves
 * the activity's shareTimeRecord as it was, and a null record is skipped.
 */
package app.course.listener

import app.net.ApiClient
import com.beldanex.league.live.ui.LiveRoomActivity

class LiveDurationCallback(private val activity: LiveRoomActivity) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // A failed report leaves the record uncommitted.
        if (code != 0) {
            activity.shareTimeRecord?.isCommit = false
        }
    }
}
