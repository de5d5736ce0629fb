package app.league.listeners

import android.annotation.SuppressLint
import androidx.viewpager.widget.ViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.main.MainActivity

/**
 * Handles page selection changes for the ViewPager in MainActivity.
 * Tracks screen views in Sensors Analytics when a page is selected.
 */
class TabPageChangeListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {

    @SuppressLint("ResourceAsColor")
    override fun onPageSelected(position: Int) {
        // Indexes past the fragment list are skipped, so a pager with more pages than fragments
        // does not throw here.
        if (position < activity.fragments.size) {
            SensorsDataAPI.sharedInstance()
                .trackViewScreen(activity.fragments[position])
        }
    }

    /**
     * Only selection is tracked; scroll callbacks do nothing.
     */
    override fun onPageScrollStateChanged(state: Int) {
        // No-op
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // No-op
    }
}
