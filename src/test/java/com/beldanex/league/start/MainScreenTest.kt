/*
 * Robolectric tests of MainActivity's navigation, run with a fresh logged-in user before each
 * test. The first test clicks the three tabs and delivers new intents to a running screen, as a
 * link or push would. The second test calls handleJumpIntent directly for each action and reads
 * both the tab index it writes back into the intent and the activities it starts.
 * StartKit.started(main) is called before the checks so that starts made during setup are not
 * counted.
 */
package com.beldanex.league.start

import android.content.Intent
import app.device.DeviceReporter
import com.beldanex.league.AppRun
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @Before
    fun loggedIn() {
        DeviceReporter.currentActivity = null
        StartKit.newUser()
    }

    @Test
    fun threeTabsSwitchAndTheActionExtraOpensItsScreen() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        val tabs = main.tabView!!.mTabItems
        assertEquals(3, tabs.size)
        // Clicking from 2 down to 0 makes each click move the pager, so an index that never
        // changed cannot pass.
        for (i in listOf(2, 1, 0)) {
            tabs[i].performClick()
            assertEquals(i, main.viewPager.currentItem)
        }
        StartKit.started(main)
        // a link or push while the main screen is up (it comes back with the new intent)
        screen.newIntent(Intent().putExtra("action", "2"))
        assertEquals(2, main.viewPager.currentItem)
        screen.newIntent(Intent().putExtra("action", "4"))
        assertEquals(listOf("CheckRedemptionCodeActivity"), StartKit.started(main))
    }

    @Test
    fun jumpTableBranches() {
        val main = AppRun.launch(MainActivity::class.java)
        StartKit.started(main)
        fun jump(action: String, payload: String? = null): Pair<Intent, List<Intent>> {
            val intent = Intent().putExtra("action", action)
            if (payload != null) intent.putExtra("payload", payload)
            main.handleJumpIntent(intent)
            // generateSequence stops at the first null from nextStartedActivity, so the list holds
            // every activity started by this call and leaves none behind for the next one.
            return intent to generateSequence { shadowOf(main).nextStartedActivity }.toList()
        }
        fun opened(action: String, payload: String? = null) = jump(action, payload).second.map { it.component!!.className.substringAfterLast('.') }
        // 0, 1, 2 and 99 pick the tab (index), opening nothing
        for ((action, index) in listOf("0" to 0, "1" to 1, "2" to 2, "99" to 3)) {
            val (intent, started) = jump(action)
            assertEquals(listOf(index, 0), listOf(intent.getIntExtra("index", -1), started.size))
        }
        assertEquals(listOf("NewPurchaseActivity"), opened("3"))
        assertEquals(listOf("CheckRedemptionCodeActivity"), opened("4"))
        assertEquals(listOf("MissionCenterActivity"), opened("5"))
        // 6: a course type id 6, 7 or 10 opens its series page, others the brand page
        for (id in listOf("6", "7", "10")) assertEquals(listOf("CourseTypeActivity"), opened("6", id))
        assertEquals(listOf("BrandDetaileActivity"), opened("6", "3"))
        val course = jump("7", "105").second.single()
        // Payload "105" must arrive as the long extra course_id 105.
        assertEquals(listOf("CourseDetailActivity", 105L), listOf(course.component!!.className.substringAfterLast('.'), course.getLongExtra("course_id", -1)))
        assertEquals(listOf("CoachDetaileActivity"), opened("11", "1"))
        // a web address opens in the web page with the token added
        val token = SessionManager.manager.getToken()
        // The token is joined with ? when the URL has no query and with & when it has one (the
        // next line); a URL that already carries a token keeps it unchanged.
        assertEquals("http://web.example/tt_app/a.html?token=$token", jump("http://web.example/tt_app/a.html").second.single().getStringExtra("url"))
        assertEquals("http://web.example/b?x=1&token=$token", jump("http://web.example/b?x=1").second.single().getStringExtra("url"))
        assertEquals("http://web.example/c?token=mine", jump("http://web.example/c?token=mine").second.single().getStringExtra("url"))
        // anything else opens nothing; without an action the main screen shows its first tab
        assertEquals(emptyList<String>(), opened("hello"))
        val plain = Intent()
        // With no action, the call returns false but still writes index 0; a recognised action
        // such as 4 returns true.
        assertFalse(main.handleJumpIntent(plain))
        assertEquals(0, plain.getIntExtra("index", -1))
        assertTrue(main.handleJumpIntent(Intent().putExtra("action", "4")))
    }
}
