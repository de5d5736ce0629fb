/*
 * Drives the try-to-see area under Robolectric against the app's server. The test logs in,
 * launches the screen and checks the five server-supplied tabs and the "next" control. It then
 * plays a sample and reads the item's view counter through the views helper before and after,
 * comparing the server's value with the text on screen.
 */
package com.beldanex.league.home

import android.view.View
import android.widget.TextView
import app.net.ApiClient
import com.alibaba.fastjson.JSONArray
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.main.TryToSeeAreaActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The try-to-see area (TryToSeeAreaActivity, opened with the plain intent of the home session card). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class TryToSeeTest {
    /**
     * Reads the area's list from the server, flattens each group's value array into one list of
     * items, and returns the subtitle of the item with the given id. If no item has that id, first
     * throws and the test fails.
     */
    private fun views(id: Long) = (AppRun.call(ApiClient.HttpMethod.GET, "/api/course/get_video_arrond").second as JSONArray)
        .flatMap { (it as com.alibaba.fastjson.JSONObject).getJSONArray("value") }.map { it as com.alibaba.fastjson.JSONObject }
        .first { it.getLongValue("id") == id }.getString("subtitle")

    @Test
    fun sampleTabsNextAndTheViewCounter() {
        // This phone number is used by no other test in these files.
        AppRun.login("13812000081")
        val a = AppRun.launch(TryToSeeAreaActivity::class.java)
        val tabs = a.findViewById<TabLayout>(R.id.try_to_see_tabs)
        // The tabs arrive from the server after launch, so the count is polled rather than read at
        // once. Each title is read from the tab's custom view rather than the tab's own text.
        assertTrue(AppRun.waitUntil { tabs.tabCount == 5 })
        assertEquals(listOf("燃脂", "体态", "瑜伽", "塑形", "更多"), (0 until 5).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_title).text.toString() })
        // more than four tabs: the strip scrolls and "next" moves on one tab
        val next = a.findViewById<View>(R.id.tab_right_note)
        assertEquals(View.VISIBLE, next.visibility)
        // One click on "next" moves the selection from tab 0 to tab 1.
        next.performClick()
        assertEquals(1, tabs.selectedTabPosition)
        // playing a sample counts a view on the server and on the item
        assertEquals("120|人看过", views(1))
        // Scrolls back to the first item and lets layout settle, so that a shown item layout
        // exists to click.
        a.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.try_to_see_view).scrollToPosition(0)
        AppRun.settle(100)
        HomeRun.all(a.window.decorView).first { it.id == R.id.try_to_see_item_layout && it.isShown }.performClick()
        // The on-screen count drops the separator that the server's subtitle carries. One play
        // turns "120|人看过" into "121人看过", and the next line confirms the server stored the same
        // increment.
        assertTrue(AppRun.waitUntil { AppRun.texts(a).contains("121人看过") })
        assertEquals("121|人看过", views(1))
    }
}
