/*
 * Tracks scrolling on the coach detail page. It records scrollY on the header view, sets the
 * shared reachedBottom flag, and turns the distance scrolled within the title bar's height into an
 * offset from 0 to 255. That offset is stored on the activity and passed to updateTitleBar2.
 */
package app.league.listeners

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.beldanex.league.R
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.view.NestedScrollViewLayout

class CoachScrollListener(private val activity: CoachDetaileActivity) : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        v: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        activity.findViewById<NestedScrollViewLayout>(R.id.coach_detaile_header).lastScrollY =
            scrollY
        val view = v?.getChildAt(0)
        // scroll range: content height minus the visible height
        val diff: Int = (view?.measuredHeight ?: 0) - v?.measuredHeight!!
        // True only when scrollY equals the full range exactly; any position above the bottom
        // clears the flag.
        if (scrollY == diff) NestedScrollViewLayout.reachedBottom = true
        else NestedScrollViewLayout.reachedBottom = false
        if (scrollY > activity.titleBarHeight) {
            // Past the title bar the offset is held at 255, and the title bar is updated only on
            // the first event that crosses over.
            if (activity.scrollOffset < 255) {
                activity.scrollOffset = 255
                CoachDetaileActivity.updateTitleBar2(activity, activity.scrollOffset)
            }
        } else {
            val headTitleTextView = activity.findViewById<TextView>(R.id.head_title)
            headTitleTextView.text = ""
            // For a title bar 200 px high, a scrollY of 100 gives 0.5, which becomes an offset of
            // 128.
            val headerAlpha = scrollY / activity.titleBarHeight.toFloat()
            activity.scrollOffset = Math.round(headerAlpha * 255)
            CoachDetaileActivity.updateTitleBar2(activity, activity.scrollOffset)
        }
    }
}
