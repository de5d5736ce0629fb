/*
 * Checks CoachDetaileActivity under Robolectric against the server that answers AppRun's calls.
 * Each test logs in with a phone number of its own, opens the page for one coach id, and waits
 * with AppRun.waitUntil for the asynchronous loads before it asserts. State is set up or read back
 * directly through AppRun.call, whose result's second part is the parsed JSON body, so the screen
 * can be compared with what the server keeps. The evaluation test also drives
 * EvaluationCoachDialogFragment, which it finds by its fragment tag once the dialog is open.
 */
package com.beldanex.league.course

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.net.ApiClient
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.home.HomeRun
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.main.dialog.EvaluationCoachDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The coach page (CoachDetaileActivity, opened with the intent of CoachDetaileActivity.createIntent) and its review dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class CoachPageTest {
    @Before
    fun device() { AppRun.chinaTime() }

    /**
     * Builds the intent with CoachDetaileActivity.createIntent, as the app's callers do, so the
     * coach id travels under whatever extra that method uses.
     */
    private fun coach(id: Long) = AppRun.launch(CoachDetaileActivity::class.java, CoachDetaileActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), id))

    @Test
    fun coachPageShowsProfileTagsReviewsAndCourses() {
        AppRun.login("13812000051")
        // Posting a rating for coach 1 before the page opens puts its tag and comment on the page
        // and marks this user as having rated the coach.
        AppRun.call(ApiClient.HttpMethod.POST, "/api/curriculum/user_review",
            mapOf("coach_id" to 1, "c_culum_id" to 101, "score" to 4, "review_tag" to listOf("耐心指导"), "comment" to "口令清楚"))
        val a = coach(1)
        assertTrue(AppRun.waitUntil { HomeRun.shows(a, "王强", "燃脂专家", "耐心指导", "口令清楚") })
        // reviewed already: no review entry
        assertEquals(View.GONE, a.findViewById<View>(R.id.coach_detaile_review_layout).visibility)
        // this week's schedule: today's class under way, which the seed keeps on today
        assertTrue(AppRun.waitUntil { AppRun.texts(a.findViewById<View>(R.id.course_list)).any { it.endsWith("' 全身燃脂") } })
    }

    @Test
    fun followAndUnfollowTheCoach() {
        AppRun.login("13812000052")
        val a = coach(2)
        val follow = a.findViewById<TextView>(R.id.coach_attention)
        val count = a.findViewById<TextView>(R.id.coach_attention_num)
        // The count is filled in by the page's load, so waiting until it is non-empty keeps before
        // from capturing a blank text.
        assertTrue(AppRun.waitUntil { follow.text == "关注" && count.text.isNotEmpty() })
        val before = count.text.toString()
        follow.performClick()
        assertTrue(AppRun.waitUntil { follow.text == "已关注" })
        // Confirms the follow on the server, not only on the label: coach 2's detail reports
        // follow as 1 once the click has gone through.
        assertEquals(1, (AppRun.call(ApiClient.HttpMethod.GET, "/api/coach/coach_detail", mapOf("coach_id" to 2)).second as JSONObject).getIntValue("follow"))
        follow.performClick()
        // Unfollowing must bring the count back to exactly the text read before the first click.
        assertTrue(AppRun.waitUntil { follow.text == "关注" && count.text == before })
    }

    @Test
    fun writingAReviewPostsIt() {
        AppRun.login("13812000053")
        val a = coach(3)
        // The entry's visibility is decided only after coachDetail arrives, so this waits for it.
        // The wait's result is not asserted, so a timeout shows up as the next assertion failing.
        AppRun.waitUntil { a.coachDetail != null }
        // not reviewed yet: the entry is offered
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.coach_detaile_review_layout).visibility)
        a.findViewById<View>(R.id.evaluate_coach_btn).performClick()
        // Lets the dialog's fragment transaction commit before the dialog is looked up by its tag.
        AppRun.settle(200)
        val dialog = a.supportFragmentManager.findFragmentByTag("review_coach") as EvaluationCoachDialogFragment
        val root = dialog.requireView()
        root.findViewById<TextView>(R.id.evaluation_coach_tag3).performClick()
        root.findViewById<EditText>(R.id.write_evaluation_et).setText("拉伸很舒服")
        root.findViewById<View>(R.id.commit_evaluation_btn).performClick()
        // The dialog removes itself only after the commit goes through; once it is gone, the page
        // hides the entry.
        assertTrue(AppRun.waitUntil { !dialog.isAdded })
        assertEquals(View.GONE, a.findViewById<View>(R.id.coach_detaile_review_layout).visibility)
        val reviews = AppRun.call(ApiClient.HttpMethod.GET, "/api/coach/coach-comment", mapOf("coach_id" to 3)).second as JSONObject
        // Takes the comment at index 0 to be the one just written, so the list is expected newest
        // first. The third tag is expected to arrive as the single label "professional".
        val last = reviews.getJSONArray("comments").getJSONObject(0)
        assertEquals("拉伸很舒服", last.getString("comment"))
        assertEquals(listOf("professional"), last.getJSONArray("labels").toList())
    }
}
