/*
 * Sets the brand title bar alpha from the header behavior's state. On open the bar is fully opaque
 * (255). On close it goes back to the scroll-derived offset stored on the activity.
 */
package app.course.listener

import com.beldanex.league.behavior.HeaderViewBehavior
import com.beldanex.league.course.BrandDetaileActivity

class BrandHeaderListener(private val activity: BrandDetaileActivity) : HeaderViewBehavior.ScrollStateListener {
    override fun onOpen() {
        BrandDetaileActivity.updateTitleBarAlpha(activity, 255)
    }

    override fun onClose() {
        val a = activity
        BrandDetaileActivity.updateTitleBarAlpha(a, a.scrollOffset)
    }
}
