/*
 * Robolectric tests of the small-class flow. They cover the course detail page, the order screen
 * it opens, the pay-status branches, a full class, the live room and an ended class's recording.
 * detail launches the page for a course id and waits for its course to bind; orderScreenFrom and
 * roomFrom then follow the activity that page starts. Seats are paid either by the test's own GET
 * to course_pay_status through Paying.orderAndPay, or by an Alipay answer set with
 * PayTask.setTestPayment. Live-room tests check the engine config and event handler that
 * WorkerThread holds, and StubServer.coachMessage plays the coach's side.
 */
package com.beldanex.league.personal

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import app.net.ApiClient
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.live.LiveRun
import com.beldanex.league.live.model.WorkerThread
import com.beldanex.league.personal.model.PersonalCoursepayModel
import com.beldanex.league.personal.view.CoachPreStartView
import com.beldanex.league.personal.view.PersonalItemView
import com.beldanex.league.purchase.Paying
import com.beldanex.league.session.SessionManager
import com.example.videoplayer.VideoPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class SmallClassTest {
    /**
     * Runs after every test, so a payment answer set by one test is reset with setTestResult(null)
     * before the next test starts.
     */
    @After
    fun alipayAnswersNotPaid() = PayTask.setTestResult(null)

    /** The small-class detail page with the course_id its callers send, once the course is bound. */
    private fun detail(courseId: Long): PersonalCourseDetailActivity {
        // The tests use course 501 (ended), 502 (bookable), 503 (two seats) and 504 (under way).
        val page = AppRun.launch(PersonalCourseDetailActivity::class.java, Intent().putExtra("course_id", courseId))
        // The wait's result is not asserted. If the course never binds, the failure comes later,
        // at the first use of course or its views.
        AppRun.waitUntil { page.course != null }
        AppRun.settle(300)
        return page
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The test's own call: a seat in the class for the logged-in user, paid. */
    private fun paySeat(phone: String, courseId: Long) = Paying.orderAndPay(phone, ApiClient.HttpMethod.GET,
        "/api/small_course/course_pay_status", mapOf("small_course_schedule_id" to courseId, "pay_channel" to "alipay"))

    private fun orderScreenFrom(page: PersonalCourseDetailActivity): PrivateEducationOrderActivity {
        // The click does not start the order screen at once, so this waits until the page has
        // started an activity.
        AppRun.waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        // The cast fails the test if the page started anything other than the order screen.
        return AppRun.follow(page) as PrivateEducationOrderActivity
    }

    /** Taps the right button ("1") of the confirm overlay showing now. */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.right_config).performClick()

    @Test
    fun detailShowsPriceThenTheOrderScreenCountsDownAndBackCancelsTheOrder() {
        val phone = "13814000040"
        AppRun.login(phone)
        val page = detail(502)
        // no paid order yet: the first-order price
        assertEquals("¥9.90", text(page, R.id.pay_price))
        assertEquals("原价: ¥99.00", text(page, R.id.show_price))

        click(page, R.id.pay_price)
        val order = orderScreenFrom(page)
        AppRun.settle(300)
        assertEquals(page.getString(R.string.small_class_book), text(order, R.id.config_subscribe))
        // a 5-minute window from the order time
        assertEquals("4", text(order, R.id.minute))
        // Called directly so the seat count loads. Then the count is expected to be formatted with
        // 0 and 6.
        order.fetchStudentList()
        assertTrue(AppRun.waitUntil { text(order, R.id.course_subscribe_num) == page.getString(R.string.small_class_seats, 0, 6) })

        val no = StubServer.lastOrder(phone)
        // the order charges the price shown
        val charged = AppRun.call(ApiClient.HttpMethod.GET, "/api/small_course/order_detail", mapOf("order_identy" to no)).second as JSONObject
        assertEquals(text(page, R.id.pay_price), "¥" + charged.getString("price"))
        // Pressing back brings up the confirm overlay. Confirming it is expected to cancel the
        // order and finish the screen.
        order.onBackPressed()
        confirm()
        assertTrue(order.isFinishing)
        // the cancel is sent without waiting for its answer
        assertTrue(AppRun.waitUntil { ApiClient.client.dispatcher().runningCallsCount() == 0 })
        // the cancelled order is gone: asking again makes a new one
        var again: PersonalCoursepayModel? = null
        // This is the same request as paySeat but without payment, so a different order number
        // shows the cancelled order was not reused.
        ApiClient.executeRequest(ApiClient.HttpMethod.GET, "/api/small_course/course_pay_status",
            mapOf("small_course_schedule_id" to 502, "pay_channel" to "alipay"),
            ApiClient.RequestCallback { _, data, _ -> again = data as? PersonalCoursepayModel }, PersonalCoursepayModel::class)
        assertTrue(AppRun.waitUntil { again != null })
        assertNotEquals(no, again!!.orderIdenty)
    }

    @Test
    fun payingOnTheOrderScreenBooksTheSeat() {
        AppRun.login("13814000041")
        val page = detail(502)
        click(page, R.id.pay_price)
        val order = orderScreenFrom(page)
        // Tapping config_subscribe now reaches payInAlipay. It marks the order paid at StubServer
        // and answers with resultStatus 9000.
        PayTask.setTestPayment(Paying::payInAlipay)
        click(order, R.id.config_subscribe)
        assertTrue(AppRun.waitUntil { order.findViewById<View>(R.id.subscribe_course_success_layout).visibility == View.VISIBLE })
        assertEquals(order.getString(R.string.small_class_booked), text(order, R.id.subscribe_course_success_btn))
        // the detail page hears course_status_change and offers the class
        assertTrue(AppRun.waitUntil { text(page, R.id.finish_right_btn) == page.getString(R.string.go_to_the_course) })
        // paid: the first-order price is over, in the app and on the server alike
        assertEquals(0, SessionManager.manager.getCurrentUser()!!.smallUserFirst)
        // The first-order flag is checked both in the session's user and on the server's /api/user
        // record, and both must be 0.
        assertEquals(0, (AppRun.call(ApiClient.HttpMethod.GET, "/api/user").second as JSONObject).getIntValue("small_user_first"))
    }

    @Test
    fun payStatusBranches() {
        // bought meanwhile: the pay button says so
        val phone = "13814000042"
        AppRun.login(phone)
        val page = detail(502)
        // The seat is paid after the page has loaded, so the page still offers to pay while the
        // server already holds a paid order.
        paySeat(phone, 502)
        click(page, R.id.pay_price)
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "课程已经购买，请重新进入查看" })

        // a class under way asks first, then opens the order screen
        AppRun.login("13814000043")
        val running = detail(504)
        click(running, R.id.pay_price)
        // Gives the confirm dialog time to show before getLatestDialog reads it.
        AppRun.settle(200)
        assertEquals(running.getString(R.string.course_start_pay_tips), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_content).text.toString())
        confirm()
        // The return value is unused. The cast inside it is what checks that the order screen
        // opened.
        orderScreenFrom(running)
    }

    @Test
    fun aFullClassOffersNoSeat() {
        // class 503 has two seats
        for (phone in listOf("13814000050", "13814000051")) {
            AppRun.login(phone)
            paySeat(phone, 503)
        }
        AppRun.login("13814000052")
        val page = detail(503)
        // With no seat left, the pay layout is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.pay_layout).visibility)
        assertEquals(page.getString(R.string.course_finised), text(page, R.id.finish_right_btn))
    }

    private fun roomFrom(page: PersonalCourseDetailActivity): PersonalRoomActivity {
        // Audio and camera permissions are granted to the application before the room is entered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        click(page, R.id.finish_right_btn)
        return AppRun.follow(page) as PersonalRoomActivity
    }

    /** A fresh user with a paid seat in the running class 504, in its room; returns the room and the user's seat. */
    private fun seatInRunningClass(phone: String): Pair<PersonalRoomActivity, Int> {
        LiveRun.login(phone)
        paySeat(phone, 504)
        val page = detail(504)
        // The seat is the user's 1-based position in the course's users list. For example, a user
        // third in the list gets seat 3. If the user is missing, indexOfFirst gives -1 and the
        // seat becomes 0.
        val seat = page.course!!.users!!.indexOfFirst { it.id == SessionManager.manager.getUserId() } + 1
        return roomFrom(page) to seat
    }

    @Test
    fun liveRoomJoinsTheCallAtTheUsersSeatAndWaitsForTheCoach() {
        val (room, seat) = seatInRunningClass("13814000060")
        AppRun.settle(300)
        val engine = WorkerThread.getInstance().getEngineConfig()
        // The engine's channel is "small_" plus the course id, and its uid is the user's seat
        // number.
        assertEquals("small_504", engine.channel)
        assertEquals(seat, engine.mUid)

        val container = room.findViewById<ViewGroup>(R.id.personal_room_video_container)
        val waiting = { (0 until container.childCount).any { container.getChildAt(it) is CoachPreStartView } }
        // Waits up to 3000 ms for a CoachPreStartView among the container's children.
        assertTrue(AppRun.waitUntil(3000) { waiting() })
        // Calls the event handler directly, as if remote user 999 had joined the call. The waiting
        // view is then expected to go away.
        WorkerThread.getInstance().eventHandler().onUserJoined(999, 0)
        assertTrue(AppRun.waitUntil { !waiting() })
    }

    @Test
    fun theCoachRenamingTheUserShowsOnTheUsersOwnTile() {
        val (room, seat) = seatInRunningClass("13814000062")
        val userId = SessionManager.manager.getUserId()
        // the room's socket has joined small_504 at the server
        assertTrue(AppRun.waitUntil {
            val course = AppRun.call(ApiClient.HttpMethod.GET, "/api/small_course/course_detail", mapOf("course_id" to 504)).second as JSONObject
            course.getJSONArray("on_line_users").any { (it as Number).toLong() == userId }
        })
        // Sends a message on small_504 whose payload carries the user's id and a new name.
        StubServer.coachMessage("small_504", 2064, JSONObject().fluentPut("user_id", userId).fluentPut("name", "小教练改的名"))
        // Tiles are indexed from 0 and seats from 1, hence seat - 1.
        val tile = room.findViewById<ViewGroup>(R.id.personal_room_user_layout).getChildAt(seat - 1) as PersonalItemView
        // The tile shows the seat number, a space, then the name.
        assertTrue(AppRun.waitUntil { tile.textView.text.toString() == "$seat 小教练改的名" })
    }

    @Test
    fun endedClassPlaysTheRecording() {
        val phone = "13814000061"
        AppRun.login(phone)
        paySeat(phone, 501)
        // Class 501 has ended, so its room is expected to show the player and hide the live video
        // container.
        val room = roomFrom(detail(501))
        val player = room.findViewById<VideoPlayerView>(R.id.live_personal_video_player_view)
        assertEquals(View.VISIBLE, player.visibility)
        assertEquals(View.GONE, room.findViewById<View>(R.id.personal_room_video_container).visibility)
        // The URI is read from the VideoView that is the player's first child.
        assertEquals("http://cdn.example/video/course_501.mp4", shadowOf(player.getChildAt(0) as VideoView).videoURIString)
    }
}
