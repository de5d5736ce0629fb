/*
 * Opens the course detail pages with a course_id extra, as their callers send it, and checks what
 * they show against the server's seed courses and the current user's state. Each test logs in with
 * its own phone number. detail() waits for courseDetail, and later assertions wait again for
 * values that arrive by separate calls: the first comment, the radar scores, and booking or like
 * results. Several tests open a fresh page after an action, so the state is read back from the
 * server rather than from the view that changed. The VIP test switches users partway through and
 * uses HomeRun.trial to make the second user a member.
 */
package com.beldanex.league.course

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.home.HomeRun
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.view.RadarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** The course detail pages (CourseDetailActivity, CourseDetailActivity1), opened with the course_id their callers send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class CourseDetailTest {
    @Before
    fun device() { AppRun.chinaTime() }

    /**
     * Passes id as a Long extra and fails the test at once if the detail never loads, so every
     * caller gets a page whose courseDetail is set.
     */
    private fun detail(id: Long) = AppRun.launch(CourseDetailActivity::class.java, Intent().putExtra("course_id", id))
        .also { a -> assertTrue(AppRun.waitUntil { a.courseDetail != null }) }

    private fun text(a: CourseDetailActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** The one bottom bar shown. */
    private fun bar(a: CourseDetailActivity) = listOf(R.id.container_appoint_and_start, R.id.container_living, R.id.container_end)
        .single { a.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun detailShowsCourseGradeAndFirstComment() {
        AppRun.login("13812000031")
        AppRun.call(ApiClient.HttpMethod.POST, "/api/curriculum/user_review",
            mapOf("coach_id" to 2, "c_culum_id" to 102, "score" to 5, "review_tag" to listOf("专业"), "comment" to "动作讲解很清楚"))
        val a = detail(105) // 体态矫正, an hour after the server started
        assertEquals("30' 体态矫正", text(a, R.id.text_view_course_detail_title))
        assertEquals("刘芳", text(a, R.id.text_view_name))
        assertTrue(AppRun.waitUntil { text(a, R.id.text_view_rating_content) == "动作讲解很清楚" })
        // Reads RadarView's private scores field by reflection. The array reference is taken once,
        // so the wait below sees new values only if the view writes them into this same array.
        val scores = RadarView::class.java.getDeclaredField("scores").apply { isAccessible = true }.get(a.findViewById<RadarView>(R.id.radar_view)) as IntArray
        // the grade comes by its own call
        assertTrue(AppRun.waitUntil { scores.toList() == listOf(2, 4, 5, 2, 2) })
        // bar() uses single, so it fails when no bar or more than one bar is visible. A course
        // that has not started yet shows the book-and-start bar.
        assertEquals(R.id.container_appoint_and_start, bar(a))
    }

    @Test
    fun bookingShowsBookedAndBookingAgainIsRefused() {
        AppRun.login("13812000032")
        val a = detail(106)
        a.findViewById<View>(R.id.text_view_appoint_course).performClick()
        // The label turns to the booked text once the server accepts the booking.
        assertTrue(AppRun.waitUntil { text(a, R.id.text_view_appoint_course) == "已预约" })
        // the booking answer 10006 (already booked) has its own message
        a.requestSubscribe()
        // Calls requestSubscribe directly rather than clicking the button again. Only the latest
        // toast's text is compared.
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.review_request_failed) })
    }

    @Test
    fun shareOpensTheCoursesSharePageWithTheUsersToken() {
        AppRun.login("13812000038")
        val a = detail(105)
        a.findViewById<View>(R.id.image_view_share).performClick()
        // The share click starts an activity whose "url" extra is parsed here. Its course_id,
        // token and vCode query parameters are then compared in that order; the token is the one
        // SessionManager stores for the logged-in user.
        val page = Uri.parse(shadowOf(a).nextStartedActivity.getStringExtra("url"))
        assertEquals(listOf("105", SessionManager.manager.accountStore.getToken(), "34"), listOf("course_id", "token", "vCode").map { page.getQueryParameter(it) })
    }

    @Test
    fun likeTogglesOnTheServer() {
        AppRun.login("13812000033")
        val a = detail(107)
        val like = a.findViewById<ImageView>(R.id.image_view_like)
        // The like state is kept in the view's tag as 0 or 1, which the test can read directly.
        assertEquals(0, like.tag)
        like.performClick()
        assertTrue(AppRun.waitUntil { like.tag == 1 })
        // A second detail page for 107 reloads from the server, so isLike being 1 shows the toggle
        // was stored there.
        assertEquals(1, detail(107).courseDetail!!.isLike)
        like.performClick()
        assertTrue(AppRun.waitUntil { like.tag == 0 })
    }

    @Test
    fun bottomBarFollowsTheCourseState() {
        AppRun.login("13812000034")
        // Seed course 104 is under way and 103 is over, so each page shows a different single bar.
        assertEquals(R.id.container_living, bar(detail(104)))
        val ended = detail(103)
        assertEquals(R.id.container_end, bar(ended))
        assertEquals("已结束", text(ended, R.id.custom_course_ed)) // not booked: nothing to replay
    }

    /** A course the user booked that has ended by now. */
    private fun bookedAndEnded(): Long {
        // StubServer.schedule returns a new course id. Booking that course must answer code 0, and
        // the settle before returning lets the course be over by the time the caller opens its
        // page.
        val id = StubServer.schedule(101, 300, 400)
        assertEquals(0, AppRun.call(ApiClient.HttpMethod.POST, "/api/curriculum/", mapOf("course_id" to id, "entry" to "test")).first)
        AppRun.settle(800)
        return id
    }

    @Test
    fun endedCourseOffersCustomReplayToVipOnly() {
        AppRun.login("13812000035")
        val other = detail(bookedAndEnded())
        // The first user has no membership, so the replay button sends them to NewPurchaseActivity
        // instead.
        other.findViewById<View>(R.id.custom_course).performClick()
        assertEquals(NewPurchaseActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)

        // Logging in again switches the session within the same test. The trial makes this user a
        // member before their course is booked.
        AppRun.login("13812000036")
        HomeRun.trial()
        val id = bookedAndEnded()
        val vip = detail(id)
        assertTrue(vip.findViewById<View>(R.id.custom_course).isShown)
        vip.findViewById<View>(R.id.custom_course).performClick()
        val started = shadowOf(vip).nextStartedActivityForResult
        assertEquals(CustomReplayActivity::class.java.name, started.intent.component!!.className)
        // The replay picker is started for a result with request code 10.
        assertEquals(10, started.requestCode)
        // the replay booked, the course's page shows it done
        val picker = AppRun.launch(CustomReplayActivity::class.java, started.intent)
        // Calls requestAppointmentNow directly; the picker finishes itself once the server
        // accepts.
        picker.requestAppointmentNow()
        assertTrue(AppRun.waitUntil { picker.isFinishing })
        // A fresh page reads the replay state from the server: the done mark is shown and the
        // offer is hidden.
        val again = detail(id)
        assertTrue(again.findViewById<View>(R.id.custom_course_ed).isShown)
        assertFalse(again.findViewById<View>(R.id.custom_course).isShown)
    }

    @Test
    fun olderDetailPageBooksAndFollowsTheCoach() {
        AppRun.login("13812000037")
        // CourseDetailActivity1 also takes a "source" extra alongside course_id.
        val a = AppRun.launch(CourseDetailActivity1::class.java, Intent().putExtra("course_id", 108L).putExtra("source", "test"))
        val book = a.findViewById<TextView>(R.id.txt_have_subscribe)
        assertTrue(AppRun.waitUntil { book.text == a.getString(R.string.course_subscribe_class) })
        assertEquals("陈晨", a.findViewById<TextView>(R.id.txt_coach_name).text.toString())
        // Booking turns the label from course_subscribe_class to course_to_live.
        book.performClick()
        assertTrue(AppRun.waitUntil { book.text == a.getString(R.string.course_to_live) })
        val follow = a.findViewById<TextView>(R.id.coach_attention)
        // Each click flips the follow label, first to to_attention and then back to attention.
        follow.performClick()
        assertTrue(AppRun.waitUntil { follow.text == a.getString(R.string.to_attention) })
        follow.performClick()
        assertTrue(AppRun.waitUntil { follow.text == a.getString(R.string.attention) })
    }
}
