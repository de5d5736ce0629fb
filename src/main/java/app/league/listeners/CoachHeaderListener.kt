/*
 * Sets the coach detail title bar when the header opens or closes. Opening passes 255, and closing
 * passes the activity's current scroll offset.
 */
package app.league.listeners

import com.beldanex.league.behavior.HeaderViewBehavior
import com.beldanex.league.main.CoachDetaileActivity

class CoachHeaderListener(private val activity: CoachDetaileActivity) : HeaderViewBehavior.ScrollStateListener {

    override fun onOpen() {
        CoachDetaileActivity.updateTitleBar2(activity, 255)
    }

    override fun onClose() {
        // Closing restores the value that CoachScrollListener last derived from the scroll
        // position, so the bar matches where the page is scrolled.
        CoachDetaileActivity.updateTitleBar2(activity, activity.scrollOffset)
    }
}
