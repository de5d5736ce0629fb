/*
 * Keeps the try-to-see tabs and the list in step: a selected tab is restyled and, unless isReady
 * is set, stored as selectedTab and scrolled to.
 */
package app.league.listeners

import com.google.android.material.tabs.TabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.main.TryToSeeAreaActivity

class TryToSeeTabListener(private val activity: TryToSeeAreaActivity) : TabLayout.OnTabSelectedListener {

    @SensorsDataInstrumented
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.updateTabStyle(tab, true)

        // isReady skips exactly one scroll, because it is cleared here and the next selection
        // takes the else branch.
        if (activity.isReady) {
            activity.isReady = false
        } else {
            activity.selectedTab = tab.position
            // indexList maps a tab position to a list position, and offset 0 puts that item at the
            // top.
            activity.layoutManager.scrollToPositionWithOffset(
                activity.indexList[tab.position], 0
            )
            activity.isLoading = true
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        activity.updateTabStyle(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // No-op
    }
}
