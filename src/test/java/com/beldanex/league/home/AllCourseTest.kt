/*
 * Reaches AllCourseActivity the way a user does: from a fresh main screen, through the first
 * visible wt_txt_title view. It then drives the activity's day strip and filter dialog. list()
 * reads the course rows as text and returns an empty list while the recycler is hidden; open()
 * waits past that state, and the empty-view test relies on it. The filter dialog lives in its own
 * window, so its options are looked up under the dialog's decor view, chosen by their text and
 * confirmed with config_screen_term.
 */
package com.beldanex.league.home

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.main.AllCourseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** All courses (AllCourseActivity), opened from the home page's banner row: the 7-day strip and the filter dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class AllCourseTest {
    @Before
    fun device() { AppRun.chinaTime() }

    /**
     * Waits for the home content before clicking, since the title views arrive with it.
     * HomeRun.all walks the tree depth first, so the first shown match in that order is the one
     * clicked. The final wait in this helper is not asserted.
     */
    private fun open(phone: String): AllCourseActivity {
        AppRun.login(phone)
        val main = HomeRun.main()
        assertTrue(AppRun.waitUntil { HomeRun.shows(main, "明星教练") })
        HomeRun.all(main.window.decorView).first { it.id == R.id.wt_txt_title && it.isShown }.performClick()
        return (AppRun.follow(main) as AllCourseActivity).also { all -> AppRun.waitUntil { list(all).isNotEmpty() } }
    }

    /**
     * Returns an empty list while the recycler is hidden, for example when the empty view replaces
     * it, so a hidden list's rows never count.
     */
    private fun list(all: AllCourseActivity) = all.findViewById<RecyclerView>(R.id.all_course_view).let { if (it.isShown) AppRun.texts(it) else emptyList() }

    @Test
    fun dayStripSwitchesDays() {
        val all = open("13812000021")
        // The seven day cells are resolved by name at run time, day_1 to day_7; day_1 is today.
        val days = (1..7).map { all.findViewById<View>(all.resources.getIdentifier("day_$it", "id", all.packageName)) }
        assertEquals("今天", days[0].findViewById<TextView>(R.id.calendar_week).text)
        assertTrue(list(all).contains("45' 全身燃脂"))
        // The second cell is tomorrow: its course appears and today's course goes away.
        days[1].performClick()
        assertTrue(AppRun.waitUntil { list(all).contains("30' 核心力量") })
        assertFalse(list(all).contains("45' 全身燃脂"))
        // booking tomorrow's course from the list: the list reloads and shows it booked
        all.findViewById<RecyclerView>(R.id.all_course_view).findViewById<View>(R.id.course_subscribe).performClick()
        assertTrue(AppRun.waitUntil { list(all).contains("已预约") })
    }

    @Test
    fun filterDialogNarrowsTheList() {
        val all = open("13812000022")
        // The filter button is taken to be the first FrameLayout sitting directly inside the
        // Toolbar.
        HomeRun.all(all.window.decorView).first { it.parent is androidx.appcompat.widget.Toolbar && it is android.widget.FrameLayout }.performClick()
        AppRun.settle(200)
        // The settle lets the dialog's fragment transaction run, so the tag lookup can find it.
        val dialog = all.supportFragmentManager.findFragmentByTag("screen_course") as DialogFragment
        val root = dialog.requireDialog().window!!.decorView
        assertTrue(AppRun.texts(root).containsAll(listOf("全部", "FAT BURN", "POSTURE", "RELAX", "< 30min", "30min ≦")))
        HomeRun.view(root, "FAT BURN")!!.performClick()
        HomeRun.view(root, "30min ≦")!!.performClick()
        root.findViewById<View>(R.id.config_screen_term).performClick()
        AppRun.settle(200)
        // only the fat-burn courses of more than 30 minutes stay
                val shown = list(all).filter { it.contains("' ") }
        assertTrue(shown.contains("45' 全身燃脂"))
        assertTrue(shown.all { it.startsWith("45' ") })
    }

    /**
     * 30 minutes is the boundary: a 30' class must stay listed when "30min ≦" is chosen, so that
     * option includes 30.
     */
    @Test
    fun aThirtyMinuteClassStaysUnderThirtyMinutesAndMore() {
        val all = open("13812000024")
        all.findViewById<View>(all.resources.getIdentifier("day_2", "id", all.packageName)).performClick()
        assertTrue(AppRun.waitUntil { list(all).contains("30' 核心力量") })
        HomeRun.all(all.window.decorView).first { it.parent is androidx.appcompat.widget.Toolbar && it is android.widget.FrameLayout }.performClick()
        AppRun.settle(200)
        val root = (all.supportFragmentManager.findFragmentByTag("screen_course") as DialogFragment).requireDialog().window!!.decorView
        HomeRun.view(root, "30min ≦")!!.performClick()
        root.findViewById<View>(R.id.config_screen_term).performClick()
        AppRun.settle(200)
        // Checked after a fixed settle rather than a wait, so the filtering has to finish within
        // those 200 ms.
        assertTrue(list(all).contains("30' 核心力量"))
    }

    @Test
    fun aFilterThatLeavesNoCourseShowsTheEmptyView() {
        val all = open("13812000023")
        HomeRun.all(all.window.decorView).first { it.parent is androidx.appcompat.widget.Toolbar && it is android.widget.FrameLayout }.performClick()
        AppRun.settle(200)
        val root = (all.supportFragmentManager.findFragmentByTag("screen_course") as DialogFragment).requireDialog().window!!.decorView
        HomeRun.view(root, "SHAPE")!!.performClick() // a series with no course yet
        root.findViewById<View>(R.id.config_screen_term).performClick()
        AppRun.settle(200)
        // With nothing left to show, the recycler is gone and no_screen_course_layout is shown in
        // its place.
        assertEquals(View.GONE, all.findViewById<View>(R.id.all_course_view).visibility)
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.no_screen_course_layout).visibility)
    }
}
