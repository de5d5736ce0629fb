/*
 * Rebuilds the activity's contentMap from a fetched content list, keyed by messageId.
 */
package app.live.listener

import app.net.ApiClient
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.model.LiveContent

class CourseListCallback(private val activity: LiveRoomActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, object_: Any?, message: String?) {
        // On a nonzero code or a null result the existing map is kept, and duplicate messageIds
        // keep the last entry.
        if (code == 0 && object_ != null) {
            val contentList = object_ as ArrayList<LiveContent>
            activity.contentMap.clear()
            for (content in contentList) {
                activity.contentMap[content.messageId] = content
            }
        }
    }

}
