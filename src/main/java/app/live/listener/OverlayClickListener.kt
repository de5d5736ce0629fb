/*
 * Responds to overlay pop-up clicks by opening the achievement view for the current course and
 * wiring its share, close, more and extra callbacks. Unlike AchievementListener, sharing here also
 * exits the live room, and close or more-click refreshes the room. Each of these three logs the
 * live_exit event first.
 */
package app.live.listener

import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.view.AchievementView

class OverlayClickListener(private val activity: LiveRoomActivity) : OverlayView.OnPopClickListener {

    override fun onPopClick(index: Int, view: View) {
            // Only index 1 is handled, so any other index does nothing, as does a missing
            // achievement view.
            when (index) {
                1 -> {
                    activity.findViewById<AchievementView>(R.id.achievement)?.let {
                        it.show()
                        it.setCourse(activity.course)
                        it.setOnShareClick(object : AchievementView.ShareListener {

                            override fun onShare(type: Int, url: String) {
                                activity.shareCourse(type, url)
                                Log.w("fit", "Log envent  key = live_exit")
                                MobclickAgent.onEvent(FitApplication.getAppContext(), "live_exit")
                                activity.exitLiveRoom()
                            }
                            // Close and more-click behave the same, and both end with
                            // triggerRefresh rather than leaving the room.
                            override fun onClose() {
                                Log.w("fit", "Log envent  key = live_exit")
                                MobclickAgent.onEvent(FitApplication.getAppContext(), "live_exit")
                                LiveRoomActivity.triggerRefresh(activity)
                            }
                            override fun onMoreClick() {
                                Log.w("fit", "Log envent  key = live_exit")
                                MobclickAgent.onEvent(FitApplication.getAppContext(), "live_exit")
                                LiveRoomActivity.triggerRefresh(activity)
                            }
                            // As in AchievementListener, the extra action only calls runRefresh.
                            override fun onExtraAction() {
                                LiveRoomActivity.runRefresh(activity)
                            }
                        })
                    }
                }
            }

    }


}
