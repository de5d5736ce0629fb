/*
 * Supplies the four tabs of an order pager, with one OrderSubFragment per tab and titles taken
 * from TAB_TITLES. getItem builds each fragment on first request and stores it in sparseArray
 * under its position. Later calls for that position return the stored instance. The first page's
 * screen view is tracked when that fragment is created, because ViewPager does not call
 * onPageSelected for the page it shows first.
 */
package app.base.ui

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.me.fragment.OrderSubFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderPagerAdapter(private val context: Context, fm: FragmentManager) :
    FragmentPagerAdapter(
        fm,
    ) {
    val sparseArray: SparseArray<Fragment> = SparseArray()

    override fun getItem(position: Int): Fragment {
        // On a cache miss, the new fragment gets these arguments: order_type "group", its position
        // and the state name that OrderSubFragment derives from that position.
        if (sparseArray.get(position) == null) {
            val fragment = OrderSubFragment()
            val bundle = Bundle()
            bundle.putString("order_type", "group")
            bundle.putInt("position", position)
            bundle.putString(
                "type",
                OrderSubFragment.getStateName(
                    position,
                ),
            )
            fragment.arguments = bundle
            sparseArray.put(position, fragment)

            if (position == 0) {
                SensorsDataAPI.sharedInstance().trackViewScreen(fragment)
            }
            return fragment
        } else {
            return sparseArray.get(position)
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(
            TAB_TITLES[position],
        )
    }

    override fun getCount(): Int {
        // The count follows TAB_TITLES, so pager positions run 0 to 3 and getPageTitle stays
        // inside the array.
        return TAB_TITLES.size
    }

    companion object {
        /**
         * Returns the same array, not a copy, so a caller that writes into it changes the tab
         * titles.
         */
        val titleIds: IntArray
            get() = TAB_TITLES
        private val TAB_TITLES = intArrayOf(
            R.string.tab_text_all,
            R.string.tab_text_progress,
            R.string.tab_text_paid,
            R.string.tab_text_canceled,
        )
    }
}
