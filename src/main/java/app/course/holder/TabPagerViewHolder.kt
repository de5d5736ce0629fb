/*
 * Turns a HomeData that holds a list of PublicWelfareResultBean into a tab strip above a paging
 * view. bind rebuilds the tabs from the item names and creates a WelfarePagerAdapter on the child
 * fragment manager of MainActivity's fragment at index 1. It then fills the adapter's beans and
 * titles and restores MainActivity.lastIndex as the current page. A WelfarePageListener gets page
 * changes together with this holder. After 200 ms, bind clears that fragment's ready flag and
 * re-enables paging.
 */
package app.course.holder

import android.view.View
import app.base.ui.BaseViewHolder
import app.course.adapter.WelfarePagerAdapter
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.PublicWelfareFragment
import com.beldanex.league.main.view.ContentViewPager
import com.beldanex.league.model.PublicWelfareResultBean

class TabPagerViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val tabLayout: TabLayout
    val viewPager: ContentViewPager
    private val divider: View
    private var pagerAdapter: WelfarePagerAdapter? = null

    private val tabNames = ArrayList<String>()
    val activity: MainActivity?

    init {
        tabLayout = itemView.findViewById(R.id.tab_layout)
        viewPager = itemView.findViewById(R.id.view_pager)
        divider = itemView.findViewById(R.id.divider)
        // This is null when the view's context is not a MainActivity; then no adapter is created
        // and the page index falls back to 0.
        activity = itemView.context as? MainActivity
    }

    fun bind(item: Any?) {
        val bean = item as? HomeData
        // Requires data to be an ArrayList of beans; a null item or data of another type throws at
        // this cast.
        val welfareList: List<PublicWelfareResultBean> =
            bean?.data as ArrayList<PublicWelfareResultBean>
        tabLayout.removeAllTabs()
        tabNames.clear()
        for (w in welfareList) {
            // Null names become empty labels, so tab positions stay in step with bean positions.
            tabNames.add(w.name ?: "")
        }
        for (tab in tabNames) {
            tabLayout.addTab(tabLayout.newTab().setText(tab))
        }
        tabLayout.setTabIndicatorFullWidth(false)
        // The adapter is replaced only when fragment 1 exists; otherwise the adapter from an
        // earlier bind, or null, is reused.
        if (activity?.getFragmentAt(1) != null) {
            pagerAdapter = WelfarePagerAdapter(
                itemView.context,
                activity.getFragmentAt(1)!!.childFragmentManager
            )
        }

        // Removing old listeners first keeps repeated binds from stacking WelfarePageListener
        // instances.
        viewPager.clearOnPageChangeListeners()
        viewPager.setAdapter(pagerAdapter)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(WelfarePageListener(this))
        pagerAdapter?.beans?.clear()
        pagerAdapter?.beans?.addAll(welfareList)
        // With a single item, the tab strip and divider are hidden and only the page shows.
        if (welfareList.size == 1) {
            tabLayout.setVisibility(View.GONE)
            divider.setVisibility(View.GONE)
        } else {
            tabLayout.setVisibility(View.VISIBLE)
            divider.setVisibility(View.VISIBLE)
        }
        pagerAdapter?.titles?.clear()
        pagerAdapter?.titles?.addAll(tabNames)
        // The limit equals the item count, so with 4 items all 4 pages stay alive off screen.
        viewPager.setOffscreenPageLimit(welfareList.size)
        viewPager.setCurrentItem(activity?.lastIndex ?: 0)
        pagerAdapter?.notifyDataSetChanged()

        val f = activity?.getFragmentAt(1) as? PublicWelfareFragment
        // The 200 ms delay lets the adapter update and page selection above run before scrolling
        // is allowed again.
        viewPager.postDelayed(object : Runnable {
            override fun run() {
                f?.ready = false
                viewPager.canScroll = true
            }
        }, 200);
    }

}
