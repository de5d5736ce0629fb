/*
 * Relays achievement-view share callbacks to the live room: a share goes to shareCourse and the
 * extra action to runRefresh, while close and more-click do nothing.
 */
package app.live.listener

import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.view.AchievementView

class AchievementListener(private val activity : LiveRoomActivity) : AchievementView.ShareListener {

    override fun onShare(type: Int, url: String) {
        activity.shareCourse(type, url)
    }

    override fun onClose() {}

    override fun onMoreClick() {}

    override fun onExtraAction() {
        LiveRoomActivity.runRefresh(activity)
    }
}
