/*
 * A single Robolectric test of the mission centre screen, run at a height of 1600dp so that more
 * of the list is laid out at once. The list's first child is read as the header holding the
 * completed and total counts. A mission row is found by its adapter position and its action is
 * tapped. The test checks the url of the started page and that the had_reported_task flag becomes
 * true in KvStore. It then pauses and resumes the activity and waits for the header to show the
 * new counts.
 */
package com.beldanex.league.missioncenter

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiUrls
import app.util.KvStore
import com.beldanex.league.AppRun
import com.beldanex.league.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp") // the whole list on one screen
class MissionCenterTest {
    @Test
    fun missionListShowsPointsAndCountAndTheVideoMissionCounts() {
        AppRun.login("13814000020")
        // The intent names the activity's component under the app's package explicitly, and
        // setup() then runs create, start and resume.
        val controller = Robolectric.buildActivity(MissionCenterActivity::class.java,
            Intent().setClassName("com.beldanex.league", MissionCenterActivity::class.java.name)).setup()
        val screen = controller.get()
        val list = screen.findViewById<RecyclerView>(R.id.mission_recyclerview)
        // A lambda, so each call reads the first child as it is at that moment, after the list
        // rebinds.
        val header = { AppRun.texts(list.getChildAt(0)) }
        assertTrue(AppRun.waitUntil { list.childCount > 0 })
        // With no mission done, both header strings are formatted with 0.
        assertEquals(listOf(screen.getString(R.string.mission_completed_count, 0), screen.getString(R.string.mission_total_count, 0)), header())
        assertTrue(AppRun.texts(screen).containsAll(listOf("完善个人资料", "去完善", screen.getString(R.string.mission_points_prefix) + 10)))

        // the sixth mission, "know us": its page opens and the mission is reported finished
        val shown = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildAdapterPosition(it) == 7 } }
        assertTrue(AppRun.waitUntil { shown() != null })
        val row = shown()!!
        assertEquals("了解我们", row.findViewById<TextView>(R.id.mission_title).text.toString())
        row.findViewById<TextView>(R.id.mission_action).performClick()
        assertEquals(ApiUrls.knowUsUrl, shadowOf(screen).nextStartedActivity.getStringExtra("url"))
        // Fails if the flag is not true before waitUntil gives up.
        assertTrue(AppRun.waitUntil { KvStore.getBoolean("had_reported_task") })
        // The header is expected to change only after this pause and resume of the activity.
        controller.pause().resume()
        // After the report, the header strings are formatted with 1 completed and a total of 5.
        assertTrue(AppRun.waitUntil { header() == listOf(screen.getString(R.string.mission_completed_count, 1), screen.getString(R.string.mission_total_count, 5)) })
    }
}
