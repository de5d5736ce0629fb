/*
 * Shows orders as tabbed pages, with a TabLayout linked to a ViewPager backed by
 * OrderPagerAdapter2. Page changes are reported to OrderPageListener. It reuses the group order
 * layout but has its own title and no back-press hook.
 */
package com.beldanex.league.me.activity

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import app.base.ui.OrderPagerAdapter2
import app.me.callback.OrderPageListener
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity

class OrderActivity: BaseActivity() {

    lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager

    var pagerAdapter: OrderPagerAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        mTabLayout = findViewById(R.id.tab_layout_course)
        mViewPager = findViewById(R.id.view_pager_course)
        pagerAdapter = OrderPagerAdapter2(this, supportFragmentManager)

        mViewPager.adapter = pagerAdapter
        // Up to three pages on each side stay alive while switching tabs.
        mViewPager.offscreenPageLimit = 3

        mTabLayout.setupWithViewPager(mViewPager)
        val listener = OrderPageListener(this)
        mViewPager.setOnPageChangeListener(listener)

        this.setTitle(R.string.order_list2)
    }
}
