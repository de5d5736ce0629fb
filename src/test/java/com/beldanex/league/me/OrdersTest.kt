/*
 * Robolectric tests of the two order-list screens. Each test logs a user in with its own phone
 * number and creates paid orders through Paying.orderAndPay. It then launches the screen and reads
 * its tab titles and the rows of the first tab. rows subtracts the adapter's footer, so its count
 * compares directly with the number of orders bought. The first test checks paging: ten rows
 * first, then one more after load-more. The second checks that tapping a group row starts an
 * activity whose url extra is built from that row's groupId and the session token.
 */
package com.beldanex.league.me

import android.view.View
import app.common2.AppConfig
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.base.data.DataList
import com.beldanex.league.me.activity.GroupOrderActivity
import com.beldanex.league.me.activity.OrderActivity
import com.beldanex.league.me.fragment.OrderSubFragment
import com.beldanex.league.model.OrderModel
import com.beldanex.league.purchase.Paying
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Orders course pack `pack` with coupon_id 0 as the logged-in user and marks the order paid.
     * It returns the order number, which the tests here do not use.
     */
    private fun buy(phone: String, pack: Int) =
        Paying.orderAndPay(phone, ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to pack, "coupon_id" to 0))

    /**
     * Reads the tab texts in tab order. The !! turns a missing tab below tabCount into an
     * exception, not an assertion failure.
     */
    private fun tabTitles(tabs: com.google.android.material.tabs.TabLayout) = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }

    /** Data rows of a tab (the adapter adds one footer row). */
    private fun rows(tab: OrderSubFragment) = tab.adapter.itemCount - 1

    @Test
    fun orderListHasFourTabsAndLoadsTheNextPage() {
        val phone = "13814000030"
        AppRun.login(phone)
        // Eleven paid orders is one more than the ten rows the first load must show, so load-more
        // has exactly one row to add.
        repeat(11) { buy(phone, 1) }
        val screen = AppRun.launch(OrderActivity::class.java)
        // one tab per order type the pages ask for: all, purchase, authority, gift
        assertEquals(listOf("全部", "购买", "权益", "赠送"), tabTitles(screen.mTabLayout))
        val all = screen.pagerAdapter!!.fragments.get(0) as OrderSubFragment
        // waitUntil returns whether the condition came true in time. Asserting it makes a timeout
        // fail the test.
        assertTrue(AppRun.waitUntil { rows(all) == 10 })
        AppRun.settle(300)
        assertTrue(AppRun.texts(all.getRecyclerView()).contains("月卡"))
        assertTrue(all.isLoadMoreEnabled())
        // Load-more is triggered directly instead of by scrolling to the footer row.
        all.startLoadMore()
        // 10 rows from the first page plus the single order left gives 11.
        assertTrue(AppRun.waitUntil { rows(all) == 11 })
    }

    @Test
    fun groupOrdersHaveFourTabsAndAGroupRowOpensItsPageWithTheToken() {
        val phone = "13814000031"
        AppRun.login(phone)
        // One paid order for pack 21, so the group list's first tab is expected to hold exactly
        // one row.
        buy(phone, 21)
        val screen = AppRun.launch(GroupOrderActivity::class.java)
        assertEquals(listOf(R.string.tab_text_all, R.string.tab_text_progress, R.string.tab_text_paid, R.string.tab_text_canceled).map { screen.getString(it) },
            tabTitles(screen.mTabLayout))
        // GroupOrderActivity's pager adapter keeps its fragments in sparseArray, keyed by tab
        // index; OrderActivity's uses a fragments list.
        val all = screen.pagerAdapter!!.sparseArray.get(0) as OrderSubFragment
        assertTrue(AppRun.waitUntil { rows(all) == 1 })
        AppRun.settle(300)
        val row = all.getRecyclerView().findViewHolderForAdapterPosition(0)!!.itemView
        // The first argument is the failure message, so a mismatch prints the row's texts.
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("拼团年卡"))
        row.findViewById<View>(R.id.layout_item).performClick()
        @Suppress("UNCHECKED_CAST")
        val groupId = (all.orderDataSource.dataList as DataList<OrderModel>).data!![0].groupId
        assertNotNull(groupId)
        // The expected url is groupDetailUrl with "ID" replaced by the group id, followed directly
        // by the session token. nextStartedActivity also removes that intent from the shadow's
        // queue.
        assertEquals(AppConfig.groupDetailUrl.replace("ID", "$groupId") + SessionManager.manager.getToken(),
            shadowOf(screen).nextStartedActivity.getStringExtra("url"))
    }
}
