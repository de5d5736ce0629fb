/*
 * Reacts to scrolling on the brand detail screen. Each change triggers series tracking, passes the
 * last scroll position to the header layout and updates the shared reachedBottom flag. It also
 * fades the title bar in over the first titleBarHeight pixels.
 */
package app.course.listener

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.beldanex.league.R
import com.beldanex.league.course.BrandDetaileActivity
import com.beldanex.league.view.NestedScrollViewLayout

class BrandScrollListener(private val activity: BrandDetaileActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val a = activity
        a.trackSeriesView()
        a.findViewById<NestedScrollViewLayout>(R.id.brand_header).lastScrollY = scrollY

        // Check reachedBottom
        val child = v?.getChildAt(0)
        // The scrollable range is the child's height minus the viewport height. reachedBottom is
        // true only when scrollY equals it exactly.
        val contentHeight = (if (child != null) child.measuredHeight else 0) - v!!.measuredHeight
        NestedScrollViewLayout.reachedBottom = (scrollY == contentHeight)

        if (scrollY <= a.titleBarHeight) {
            a.findViewById<TextView>(R.id.head_title).text = ""
            // Alpha grows linearly with scroll. For example, titleBarHeight 200 and scrollY 100
            // give progress 0.5, and 127.5 rounds to alpha 128.
            a.scrollProgress = scrollY.toFloat() / a.titleBarHeight
            var alpha = Math.round(a.scrollProgress * 255)
            a.scrollOffset = alpha
            BrandDetaileActivity.updateTitleBarAlpha(a, a.scrollOffset)
        } else if (a.scrollOffset < 255) {
            a.scrollOffset = 255
            BrandDetaileActivity.updateTitleBarAlpha(a, a.scrollOffset)
        }
    }
}
