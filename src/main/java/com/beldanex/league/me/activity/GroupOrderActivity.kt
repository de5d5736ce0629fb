/*
 * Shows group orders as tabbed pages: the TabLayout takes its tabs from a ViewPager backed by
 * OrderPagerAdapter. Page changes are reported to GroupOrderPageListener. Leaving the screen with
 * back also asks ShareStatusManager to fetch the group read status.
 */
package com.beldanex.league.me.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.device.ShareStatusManager
import app.base.ui.OrderPagerAdapter
import app.me.callback.GroupOrderPageListener
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity

class GroupOrderActivity: BaseActivity() {

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager

    var pagerAdapter: OrderPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        mTabLayout = findViewById(R.id.tab_layout_course)
        mViewPager = findViewById(R.id.view_pager_course)
        pagerAdapter = OrderPagerAdapter(this, supportFragmentManager)

        mViewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mViewPager.offscreenPageLimit = 3

        mTabLayout.setupWithViewPager(mViewPager)
        val listener = GroupOrderPageListener(this)
        mViewPager.setOnPageChangeListener(listener)

        this.setTitle(R.string.order_group_list)
    }

    override fun onBackPressed() {
        // The status fetch runs after super has started finishing the activity.
        super.onBackPressed()
        ShareStatusManager.fetchGroupReadStatus()
    }
}
