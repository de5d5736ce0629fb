/*
 * Click handler that selects the tab after selectedTab in the try-to-see TabLayout, then reports
 * the click to Sensors analytics.
 */
package app.league.listeners

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.main.TryToSeeAreaActivity

class TryToSeeNextClickListener(private val activity: TryToSeeAreaActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        if (activity.selectedTab + 1 <= activity.tabDataList.size) {
            val tabElement = activity.findViewById<TabLayout>(R.id.try_to_see_tabs)
                .getTabAt(activity.selectedTab + 1)
            // getTabAt returns null for an index past the last tab, so clicking on the last tab
            // leaves the selection unchanged.
            if (tabElement != null) {
                tabElement.select()
            }
        }
        // Tracking runs on every click, even when no tab changes.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
