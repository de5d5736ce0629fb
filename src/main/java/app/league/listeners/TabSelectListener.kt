package app.league.listeners

import app.util.KvStore
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.TabView

/**
 * Handles tab selection in the main navigation TabView.
 * Checks login status before navigating to tabs other than the first,
 * then switches the ViewPager to the selected page.
 */
class TabSelectListener(private val activity: MainActivity) : TabView.OnTabSelectListener {

    override fun onTabSelected(position: Int) {
        // Tab 0 never needs a login; other tabs switch only when promptLogin returns true.
        if (position == 0 || SessionManager.manager.promptLogin(activity, position)) {
            // Reset all tab items
            val tabs = activity.tabView!!
            // Alpha is cleared on every tab item before the pager switches.
            for (item in tabs.mTabItems) {
                item.tabAlpha = 0f
            }
            tabs.mTabItems[position]

            // Switch to the selected page (without smooth scroll)
            activity.viewPager.setCurrentItem(position, false)

            // Hide badges/tips when tab is viewed
            when (position) {
                // Viewing tab 2 hides its badge; viewing tab 1 hides its tip.
                2 -> activity.showTabBadge(false, 2)
                1 -> {
                    // The seen flag is persisted so the tab 1 tip stays hidden.
                    KvStore.Accessor.put("tab_free_icon_showed", true)
                    activity.showTabTip(false, 1)
                }
            }
        }
    }
}
