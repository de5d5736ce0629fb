/*
 * Supplies the four order tabs of a ViewPager, one OrderSubFragment per tab. getItem builds each
 * fragment at most once per position, gives it its position and the type name from
 * OrderSubFragment.getOrderTypeName, and keeps it in fragments. Tab count and titles both come
 * from tabTitleIds, so the array order is the tab order.
 */
package app.base.ui

import android.content.Context
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.me.fragment.OrderSubFragment

class OrderPagerAdapter2(mContext: Context, fm: androidx.fragment.app.FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * Cache keyed by tab position, public so callers can reach the fragment created for a tab.
     */
    val fragments: SparseArray<Fragment> = SparseArray()
    private val context: Context = mContext

    override fun getCount(): Int {
        return tabTitleIds.size
    }

    override fun getItem(position: Int): Fragment {
        val fragment: Fragment
        if (fragments.get(position)==null){
            fragment = OrderSubFragment()
            val args = Bundle()
            args.putInt("position",position)
            args.putString("type", OrderSubFragment.getOrderTypeName(position))
            fragment.setArguments(args)
            fragments.put(position,fragment)
            // Only the first creation of tab 0 is reported as a screen view.
            if (position == 0) {
                SensorsDataAPI.sharedInstance().trackViewScreen(fragment)
            }
        }else{
            fragment = fragments.get(position)
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(tabTitleIds[position])
    }

    companion object {
        // Constant holding titles for tabs as string resources (tabs positions left to right)
        private val tabTitleIds = intArrayOf(R.string.peer_trade_tab_all, R.string.peer_trade_tab_not_pay, R.string.peer_trade_tab_not_transfer, R.string.peer_trade_tab_end)

        /**
         * Returns the same array instance the adapter reads, not a copy.
         */
        fun getTabTitleIds(): IntArray {
            return tabTitleIds
        }

    }


}
