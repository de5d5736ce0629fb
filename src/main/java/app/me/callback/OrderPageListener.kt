/*
 * Sends a Sensors Analytics screen view for the fragment at each newly selected position of
 * OrderActivity's pager, reading it from the adapter's fragments collection.
 */
package app.me.callback

import androidx.viewpager.widget.ViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.me.activity.OrderActivity

class OrderPageListener(private val activity: OrderActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        val adapter = activity.pagerAdapter!!
        // Positions at or past the collection's size are skipped, so no screen view is sent for
        // them.
        if (position < adapter.fragments.size()) {
            SensorsDataAPI.sharedInstance()
                .trackViewScreen(adapter.fragments.get(position))
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
