/*
 * Each time the group-order pager selects a page, sends a Sensors Analytics screen view for the
 * fragment stored at that position in the adapter's sparseArray.
 */
package app.me.callback

import androidx.viewpager.widget.ViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.me.activity.GroupOrderActivity

class GroupOrderPageListener(private val activity: GroupOrderActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        val adapter = activity.pagerAdapter!!
        // Compares the position with the number of stored fragments; a page at or past that count
        // is not tracked.
        if (position < adapter.sparseArray.size()) {
            SensorsDataAPI.sharedInstance()
                .trackViewScreen(adapter.sparseArray.get(position))
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
