package com.beldanex.league.home

import android.content.Intent
import android.view.View
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.AppRun.noAnimation
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.main.MainActivity
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home tab (NewHomeFragment, its category pages) and booking from its lists, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HomeTabTest {
    private val live = "全身燃脂" // seed course 104: started ten minutes before the server

    private fun cell(main: MainActivity, course: String): View =
        AppRun.texts(main).first { it.endsWith("' $course") }.let { name -> HomeRun.view(main, name)!! }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.id == R.id.course_layout } }

    private fun state(main: MainActivity, course: String) = (cell(main, course).findViewById<android.widget.TextView>(R.id.course_subscribe)).text.toString()

    /** What page [i] of the home pager shows. */
    private fun page(main: MainActivity, i: Int) = AppRun.texts(main.homeFragment!!.pagerHolder!!.pagerAdapter!!.getCachedFragment(i)!!.requireView())

    @Test
    fun homeShowsHeaderCategoriesAndTheFirstPage() {
        AppRun.login("13812000011")
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.shows(main, "明星教练", "45' $live") })
        // header: the name (cut after five characters) and the gift still to claim; tabs from /api/banner/homepage
        assertEquals(listOf("用户001...", "你有一个会员待领取", "全部课程", "燃脂塑形", "体态调整", "舒缓减压", "局部塑形"), AppRun.texts(main).take(7))
        // page 0: the banner, the instant-replay card, today's schedule (the live course with its coach)
        val first = main.homeFragment!!.pagerHolder!!.pagerAdapter!!.getCachedFragment(0)!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertTrue(first.getChildAt(0) is Banner)
        val texts = page(main, 0)
        assertTrue(texts.containsAll(listOf(main.getString(R.string.backplay_now), "明星教练", "45' $live", "正在直播", "王强")))
    }

    @Test
    fun headerShowsTrialDaysOnceTheGiftIsClaimed() {
        AppRun.login("13812000012")
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.shows(main, "你有一个会员待领取", "45' $live") })
        HomeRun.trial() // the user update redraws the header and keeps the pages
        assertTrue(AppRun.waitUntil { AppRun.texts(main).any { it.startsWith("体验期剩余") } })
        assertTrue(page(main, 0).contains("45' $live"))
    }

    @Test
    fun categoryPageListsItsCoachesAndCourses() {
        AppRun.login("13812000013")
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.view(main, "体态调整") != null })
        HomeRun.view(main, "体态调整")!!.performClick()
        assertTrue(AppRun.waitUntil { main.homeFragment!!.pagerHolder!!.viewPager!!.currentItem == 2 && page(main, 2).containsAll(listOf("刘芳", "30' 肩颈放松", "30' 美背训练")) })
        assertTrue(page(main, 2).none { it.endsWith("' HIIT挑战") })
    }

    @Test
    fun bookingFromTheHomeListShowsBookedAndThePlanListsIt() {
        AppRun.login("13812000014")
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.shows(main, "45' $live") })
        assertEquals("预约", state(main, live))
        cell(main, live).findViewById<View>(R.id.course_subscribe).performClick()
        assertTrue(AppRun.waitUntil { state(main, live) == main.getString(R.string.btn_into_studio) })
        main.viewPager.currentItem = 1
        assertTrue(AppRun.waitUntil { AppRun.texts(main).any { it.contains(live) } })
    }

    @Test
    fun pullToRefreshReloadsTheList() {
        AppRun.login("13812000015")
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.shows(main, "45' $live") })
        AppRun.call(ApiClient.HttpMethod.POST, "/api/curriculum/", mapOf("course_id" to 104, "entry" to "test"))
        AppRun.settle(300)
        assertEquals("预约", state(main, live))
        // a pull that starts the refresh at once (no header animation: Robolectric's looper clock stands still within a frame)
        main.findViewById<PtrFrameLayout>(R.id.scroll_view).noAnimation().autoRefresh(true)
        assertTrue(AppRun.waitUntil { state(main, live) == main.getString(R.string.btn_into_studio) })
    }

    @Test
    fun homeShowsAgainWhenTheMainScreenIsOpenedAnewInTheSameProcess() {
        AppRun.login("13812000016")
        MainActivity.fragmentCache.clear()
        val first = Robolectric.buildActivity(MainActivity::class.java, Intent().setClassName("com.beldanex.league", MainActivity::class.java.name)).setup()
        assertTrue(AppRun.waitUntil { HomeRun.shows(first.get(), "45' $live") })
        first.pause().stop().destroy() // backed out of; the process lives on
        val again = AppRun.launch(MainActivity::class.java)
        assertTrue(AppRun.waitUntil { page(again, 0).contains("45' $live") })
    }
}
