/*
 * Runs the live room against StubServer, which schedules courses and hosts the chat socket that
 * LiveRun.Member also uses. LiveRun supplies login, course lookup, room entry and advancing the
 * main looper's clock. The tests cover the countdown before the start, playback and chat on air,
 * and messages written in LeavingMessageActivity. They also cover the rank list and products, the
 * class end with achievement and review, the non-member trial and its limits, TV casting, the
 * fifty-message cap, reconnecting after a drop, and the order of live statuses. A second chat user
 * takes part through Member's own websocket.
 */
package com.beldanex.league.live

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient
import app.zenleren.ZenlerenHelper
import com.beldanex.league.AppRun
import com.beldanex.league.home.HomeRun
import com.beldanex.league.R
import com.beldanex.league.me.Calls
import com.beldanex.league.live.LiveRun.MINUTE
import com.beldanex.league.live.LiveRun.course
import com.beldanex.league.live.LiveRun.enter
import com.beldanex.league.live.LiveRun.login
import com.beldanex.league.live.LiveRun.pass
import com.beldanex.league.live.LiveRun.visible
import com.beldanex.league.live.ui.LeavingMessageActivity
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.course.dailog.DialogLiveFell
import com.beldanex.league.main.MainActivity
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.socket.SocketManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {
    /**
     * "Shown" here means the view's own visibility is VISIBLE, not that every parent is visible
     * too. chat collects every text under the message list.
     */
    private fun LiveRoomActivity.shows(id: Int) = visible(findViewById<View>(id))
    private fun LiveRoomActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun LiveRoomActivity.texts(id: Int) = AppRun.texts(findViewById<View>(id))
    private fun LiveRoomActivity.chat() = AppRun.texts(findViewById<RecyclerView>(R.id.recycler_message))

    @Test
    fun upcomingClassCountsDownToItsStartThenPlays() {
        login("13813000001")
        // StubServer.schedule yields the id that course() loads from the course-detail API, in the
        // form the room receives.
        val course = course(StubServer.schedule(101, 5000, 45 * MINUTE))
        val room = enter(course)
        assertTrue(room.shows(R.id.rl_to_start))
        assertEquals("热身｜主训练｜拉伸\n更新频率  每周三次｜空腹练习效果更好", room.text(R.id.text_view_stage_tip_in_five))
        // Before the start, the room is counting down and has no remote stream yet.
        assertTrue(room.isCounting)
        assertFalse(room.hadRemote)
        // Real time must first pass the start by a second. The six seconds of looper time then let
        // the pending countdown callbacks run, after which a remote stream arrives and the
        // countdown stops.
        AppRun.waitUntil { System.currentTimeMillis() > course.startTime!!.time + 1000 }
        pass(Duration.ofSeconds(6))
        assertTrue(AppRun.waitUntil { room.hadRemote })
        assertFalse(room.shows(R.id.rl_to_start))
        assertFalse(room.isCounting)
    }

    @Test
    fun classOnAirPlaysItsStreamAndChatsWithTheRoom() {
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        // Member's constructor logs in as its own phone. Because of that, the tested user's login
        // follows it, leaving that user's session active when the room is entered.
        val other = LiveRun.Member("13813000002", course.roomId!!)
        login("13813000003")
        val room = enter(course)
        // the stream answered the course's play URL; the chat room took the user in, with the class on air
        assertTrue(AppRun.waitUntil { room.hadRemote && room.isConnected && room.liveStatus == 1 })
        // Only this user is in the room at first. The count rises to 2 when the other member joins
        // and falls back to 1 when it leaves.
        assertEquals("1", room.text(R.id.text_view_person_num))
        other.join()
        assertTrue(AppRun.waitUntil { room.text(R.id.text_view_person_num) == "2" })

        room.findViewById<View>(R.id.image_view_show_send).performClick()
        assertTrue(room.shows(R.id.send_message_emoji))
        // the emoji texts come from /api/user/live_content
        assertTrue(AppRun.waitUntil { room.contentMap.isNotEmpty() })
        room.findViewById<View>(R.id.linear_come_on).performClick()
        // The message must reach the other member as an action-2013 frame and also appear in the
        // room's own chat.
        assertTrue(AppRun.waitUntil { other.heard("加油呀！") && room.chat().contains("加油呀！") })

        other.say("一起加油")
        assertTrue(AppRun.waitUntil { room.chat().contains("一起加油") })
        other.leave()
        assertTrue(AppRun.waitUntil { room.text(R.id.text_view_person_num) == "1" })
    }

    @Test
    fun messageWrittenInLeavingMessageIsSentToTheRoom() {
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        val other = LiveRun.Member("13813000004", course.roomId!!)
        // Here the other member joins before the tested user logs in, so the room already has
        // someone in it when it is entered.
        other.join()
        login("13813000005")
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.isConnected })
        room.findViewById<View>(R.id.edit_text_send_message).performClick()
        // peek leaves the started intent queued, so that AppRun.follow can still use it. The
        // request code 100 is the one LiveRoomActivity asked with.
        val started = shadowOf(room).peekNextStartedActivityForResult()
        assertEquals(100, started.requestCode)
        val writer = AppRun.follow(room) as LeavingMessageActivity
        writer.findViewById<TextView>(R.id.edit_text_message).text = "老师好"
        writer.findViewById<View>(R.id.text_view_send).performClick()
        assertTrue(writer.isFinishing)
        // The writer's result code and intent are delivered back to the room by hand.
        shadowOf(room).receiveResult(started.intent, shadowOf(writer).resultCode, shadowOf(writer).resultIntent)
        assertTrue(AppRun.waitUntil { other.heard("老师好") && room.chat().contains("老师好") })
        assertEquals(room.getString(R.string.tip_course_not_start), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rankListAndProductsShowInTheClass() {
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        login("13813000006")
        val room = enter(course)
        // The rank title is awaited only after the connection is up. With this user alone in the
        // list, the page reads 1/1 and the only row ranks the user first with 0.
        assertTrue(AppRun.waitUntil { room.isConnected && room.shows(R.id.rank_title_view) })
        assertTrue(room.texts(R.id.rank_title_view).contains("用户0006"))
        room.findViewById<View>(R.id.rank_title_view).performClick()
        assertTrue(room.shows(R.id.rank_list_view))
        assertTrue(room.texts(R.id.rank_list_view).containsAll(listOf("1/1", "1  用户0006  0")))

        // Two products are awaited before the shopping panel is opened; its adapter must then hold
        // both.
        assertTrue(AppRun.waitUntil { room.text(R.id.shopping_product_num) == "2" })
        room.findViewById<View>(R.id.shopping_image_layout).performClick()
        AppRun.settle(300)
        assertEquals(2, room.findViewById<RecyclerView>(R.id.product_list).adapter!!.itemCount)
        assertTrue(room.texts(R.id.shopping_layout).containsAll(listOf("瑜伽垫", "59.00")))

        StubServer.showProduct(course.roomId, "p2", 5)
        // After the server pushes p2, its live product card appears. Once six seconds of looper
        // time pass, the card is hidden again.
        assertTrue(AppRun.waitUntil { room.shows(R.id.liveing_production_layout) })
        assertTrue(room.texts(R.id.liveing_production_layout).contains("弹力带"))
        pass(Duration.ofSeconds(6))
        assertFalse(room.shows(R.id.liveing_production_layout))
    }

    @Test
    fun classEndShowsTheAchievementThenTheReviewIsPosted() {
        login("13813000007")
        // 20 minutes of training the server already holds for this user
        Calls.call(ApiClient.HttpMethod.POST, "/api/course/course_user_duration", mapOf("room_number" to "room_101",
            "time_entry" to System.currentTimeMillis() - 30 * MINUTE, "time_exit" to System.currentTimeMillis() - 10 * MINUTE))
        // The end screen is awaited for up to 10 s, because it appears only when the stream ends
        // with the class.
        val course = course(StubServer.schedule(104, -10 * MINUTE, 10 * MINUTE + 6000))
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.hadRemote })
        // the stream ends with the class
        assertTrue(AppRun.waitUntil(10_000) { room.shows(R.id.constraint_course_end) })
        assertTrue(room.shows(R.id.achievement))
        // The achievement shows the 20 minutes recorded above: an entry 30 minutes ago and an exit
        // 10 minutes ago.
        assertTrue(AppRun.waitUntil { room.texts(R.id.achievement).contains("20 分钟") })

        room.onBackPressed()
        assertTrue(room.isFinishing)
        // Back finishes the room with RESULT_FIRST_USER and an intent that flags the review and
        // carries the course's curId. The main screen is then handed that result with request code
        // 1.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(room).resultCode)
        val result = shadowOf(room).resultIntent
        assertTrue(result.getBooleanExtra("is_show_review", false))
        assertEquals(course.curId, result.getLongExtra("id", 0))
        // the caller (the main screen) offers the review from that result; it reaches the server
        val main = AppRun.launch(MainActivity::class.java)
        shadowOf(main).callOnActivityResult(1, Activity.RESULT_FIRST_USER, result)
        // One second of looper time lets the main screen show the review dialog before it is
        // looked up by tag.
        pass(Duration.ofSeconds(1))
        val review = main.supportFragmentManager.findFragmentByTag("review_coach") as DialogLiveFell
        review.requireView().findViewById<View>(R.id.image_view_live_fell_3).performClick()
        AppRun.settle(400)
        review.editText.setText("教练讲得清楚")
        review.requireView().findViewById<View>(R.id.text_view_commit).performClick()
        // Commit closes the dialog. The comment list fetched afterwards must contain the text,
        // which shows the review reached the server.
        assertTrue(AppRun.waitUntil { review.dialog == null || !review.dialog!!.isShowing })
        val comments = Calls.call(ApiClient.HttpMethod.GET, "/api/course/course-comment", mapOf("course_type_id" to 1)).toString()
        assertTrue(comments.contains("教练讲得清楚"))
    }

    @Test
    fun nonMemberTrialCountsDownThenStopsPlayAndOffersThePurchasePage() {
        login("13813000008")
        val course = course(StubServer.schedule(103, -MINUTE, 45 * MINUTE))
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.hadRemote && room.shows(R.id.tv_remain) })
        // In this 45-minute class a non-member gets a ten-minute trial, which reads 09:59 once the
        // first tick has passed.
        assertTrue(room.text(R.id.tv_remain).endsWith("09:59"))

        // back asks to confirm while the trial runs; staying keeps the class
        room.onBackPressed()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(AppRun.texts(confirm.window!!.decorView).containsAll(listOf(room.getString(R.string.leave_live_room_remind), "确认退出", "我在想想")))
        // Back during the trial opens a confirm dialog. Clicking right_btn leaves the room
        // running.
        confirm.findViewById<View>(R.id.right_btn).performClick()
        assertFalse(room.isFinishing)

        // 9 min 50 s is still inside the ten minutes, so no finish panel appears yet. The next 15
        // s cross the limit: the stream stops and the remaining time hides.
        pass(Duration.ofSeconds(9 * 60 + 50))
        assertFalse(room.shows(R.id.no_vip_see_finish_layout))
        pass(Duration.ofSeconds(15))
        assertTrue(room.shows(R.id.no_vip_see_finish_layout))
        assertFalse(room.shows(R.id.tv_remain))
        assertFalse(room.hadRemote)
        // The purchase button starts NewPurchaseActivity with an entry extra naming the live room,
        // and finishes the room.
        room.findViewById<View>(R.id.go_to_purchase).performClick()
        val purchase = shadowOf(room).nextStartedActivity
        assertEquals(NewPurchaseActivity::class.java.name, purchase.component!!.className)
        assertEquals("直播间进入购买页", purchase.getStringExtra("entry"))
        assertTrue(room.isFinishing)
    }

    @Test
    fun memberIsNotStopped() {
        login("13813000009")
        // HomeRun.trial runs before entering. With it, neither the remaining time nor the purchase
        // button shows, and eleven minutes pass without a stop.
        HomeRun.trial()
        val room = enter(course(StubServer.schedule(103, -MINUTE, 45 * MINUTE)))
        assertTrue(AppRun.waitUntil { room.hadRemote })
        assertFalse(room.shows(R.id.tv_remain))
        assertFalse(room.shows(R.id.tv_purchase))
        pass(Duration.ofMinutes(11))
        assertFalse(room.shows(R.id.no_vip_see_finish_layout))
        assertTrue(room.hadRemote)
        // no confirmation for a member: leaving shows the achievement
        room.onBackPressed()
        assertTrue(room.shows(R.id.achievement))
    }

    @Test
    fun castingTheLiveClassToATv() {
        login("13813000015")
        // The TV is put on the network before the room opens. castDevices then waits until the
        // dialog lists exactly one device.
        LiveRun.tvOnNetwork("卧室电视")
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.hadRemote })
        val devices = LiveRun.castDevices(room)
        // the cast help opens over it and closes again
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.see_throwing_screed_user_note).performClick()
        AppRun.settle(200)
        val help = ShadowDialog.getLatestDialog()
        assertTrue(help.findViewById<View>(R.id.throwing_screen).isShown)
        help.findViewById<View>(R.id.iv_close).performClick()
        // Choosing the first device pauses the room's audio and shows the connected panel. The TV
        // player receives the course's live URL with start position 0.
        devices.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_root).performClick()
        val tv = ZenlerenHelper.getInstance(room).caster.player!!
        // the live stream goes to the TV from its live edge
        assertTrue(AppRun.waitUntil { room.isAudioPaused && room.shows(R.id.throwing_screen_connect_layout) })
        assertEquals(course.tencentLiveUrl, tv.dataSource.url)
        assertEquals(0, tv.dataSource.startPosition)
        room.findViewById<View>(R.id.tv_close_screening).performClick()
        // Closing the cast hides the panel and resumes audio, and the remote stream plays in the
        // room again.
        assertTrue(AppRun.waitUntil { !room.shows(R.id.throwing_screen_connect_layout) && !room.isAudioPaused })
        assertTrue(AppRun.waitUntil { room.hadRemote })
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun trialIsSpentOncePerClassAndTryingUsesAFreeClass() {
        login("13813000010")
        // A 20-minute class is within the 30-minute rule, so the trial lasts five minutes.
        val course = course(StubServer.schedule(103, -MINUTE, 20 * MINUTE))
        val first = enter(course)
        assertTrue(AppRun.waitUntil { first.hadRemote && first.shows(R.id.tv_remain) })
        // a class of 30 minutes or less gets 5 minutes
        assertTrue(first.text(R.id.tv_remain).endsWith("04:59"))
        pass(Duration.ofMinutes(5))
        assertTrue(first.shows(R.id.no_vip_see_finish_layout))
        // 3 free classes to try: continue spends one on the server and plays on
        assertTrue(first.shows(R.id.continue_see_live))
        first.findViewById<View>(R.id.continue_see_live).performClick()
        assertTrue(AppRun.waitUntil { first.hadRemote && !first.shows(R.id.no_vip_see_finish_layout) })
        // The free-class count is read from the session, and continuing must leave it at 2.
        assertTrue(AppRun.waitUntil { com.beldanex.league.session.SessionManager.manager.getSeeLiveNum() == 2 })

        // the same class seen again: finished at once, nothing plays
        val again = enter(course)
        AppRun.settle(1500)
        assertTrue(again.shows(R.id.no_vip_see_finish_layout))
        assertFalse(again.shows(R.id.tv_remain))
    }

    @Test
    fun chatListKeepsTheLatestFiftyMessages() {
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        val other = LiveRun.Member("13813000011", course.roomId!!)
        other.join()
        login("13813000012")
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.isConnected })
        // Fifty-five messages against a cap of fifty keep items 6 to 55, so the first kept message
        // is 第6条.
        for (i in 1..55) other.say("第${i}条")
        val messages = LiveRoomActivity.getMessageAdapter(room).messages
        // The messages arrive on the socket asynchronously, so the size is checked only once the
        // last one is in.
        assertTrue(AppRun.waitUntil { messages.lastOrNull()?.message == "第55条" })
        assertEquals(50, messages.size)
        assertEquals("第6条", messages.first().message)
    }

    @Test
    fun dropTellsOfTheLostLinkAndTheChatComesBack() {
        login("13813000013")
        HomeRun.trial()
        val course = course(StubServer.schedule(104, -MINUTE, 45 * MINUTE))
        val room = enter(course)
        assertTrue(AppRun.waitUntil { room.hadRemote && room.isConnected && room.liveStatus == 1 })
        // The current socket is kept so the reconnect check can require a different instance.
        val dropped = SocketManager.socket
        StubServer.dropConnections()
        // the class is on air, so the lost stream is a lost link
        assertTrue(AppRun.waitUntil { room.shows(R.id.tv_warn) })
        assertEquals(room.getString(R.string.network_invalid), room.text(R.id.tv_warn))
        // the chat socket is tried again until the room takes the user back
        assertTrue(AppRun.waitUntil(12_000) { SocketManager.socket != null && SocketManager.socket !== dropped && room.isConnected })
        room.findViewById<View>(R.id.image_view_show_send).performClick()
        // Sending the heart quick message after reconnecting shows that the new socket carries
        // chat.
        room.findViewById<View>(R.id.linear_little_heart).performClick()
        assertTrue(AppRun.waitUntil { room.chat().contains("比心") })
    }

    @Test
    fun liveStatusFollowsTheClassFromStartToEnd() {
        login("13813000014")
        val course = course(StubServer.schedule(104, 3000, 3000))
        val room = enter(course)
        val seen = mutableListOf<Int>()
        // Each poll records liveStatus only when it changes, so seen holds the distinct values in
        // order. Once the start time has passed while the countdown still runs, three seconds of
        // looper time are advanced.
        AppRun.waitUntil(15_000) {
            if (seen.lastOrNull() != room.liveStatus) seen.add(room.liveStatus)
            if (System.currentTimeMillis() > course.startTime!!.time && room.isCounting) pass(Duration.ofSeconds(3))
            room.shows(R.id.constraint_course_end) && room.liveStatus == 2
        }
        // The status goes 0, then 1, then 2, with no value skipped or repeated.
        assertEquals(listOf(0, 1, 2), seen)
        assertTrue(room.shows(R.id.achievement))
    }
}
