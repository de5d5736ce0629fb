/*
 * Robolectric tests of class replays: the live room playing a class recording, the replay screen,
 * the exclusive-replay list that starts or books a replay, the custom and appointment pickers that
 * book a replay an hour after a class ends, sharing to WeChat and casting to a TV. Each test logs
 * in with its own phone number, drives screens through AppRun and LiveRun, and checks the server's
 * side through Calls or StubServer. The video helpers reach the VideoView inside VideoPlayerView,
 * so a test can read what was loaded and fire its prepared callback. replaysOf reads the booked
 * replays back from the server.
 */
package com.beldanex.league.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.media.MediaPlayer
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.net.ApiClient
import app.zenleren.ZenlerenHelper
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.me.Calls
import com.beldanex.league.live.LiveRun.MINUTE
import com.beldanex.league.live.LiveRun.course
import com.beldanex.league.live.LiveRun.login
import com.beldanex.league.live.LiveRun.pick
import com.beldanex.league.live.LiveRun.visible
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.live.ui.ReplayActivity
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.start.StartKit
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.beldanex.league.me.activity.AppointmentActivity
import com.beldanex.league.me.activity.CustomReplayActivity
import com.beldanex.league.model.LeagueCourse
import com.example.videoplayer.VideoPlayerView
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StubServer
import java.util.Calendar

/**
 * Runs each test in Robolectric's simulated Android, so activities, dialogs and started intents
 * are recorded by shadows instead of being shown.
 */
@RunWith(RobolectricTestRunner::class)
class ReplayTest {
    /** A device in the app's home time zone, where the server reads the times it is sent. */
    @Before
    fun deviceTime() { AppRun.chinaTime() }

    /** The device side of the video view: the media it was given, and it becoming ready with a length. */
    private fun video(player: VideoPlayerView) = player.getChildAt(0) as VideoView
    /**
     * Reports the media as prepared with the given length. The duration is set on the shadow
     * first, so anything that reads it inside onPrepared already sees it. MINUTE is in
     * milliseconds, since it is added to currentTimeMillis below, so 30 minutes gives 30 × 60,000
     * = 1,800,000 ms.
     */
    private fun ready(player: VideoPlayerView, minutes: Int) {
        // MINUTE is a Long, and the shadow takes an Int duration.
        shadowOf(video(player)).setDuration(minutes * MINUTE.toInt())
        shadowOf(video(player)).onPreparedListener.onPrepared(MediaPlayer())
    }

    /** The user's replays of the course on the server (custom and instant ones), as the no-wait list shows them. */
    private fun replaysOf(courseId: Long) = (Calls.call(ApiClient.HttpMethod.GET, "/api/user/process_list") as JSONObject)
        .getJSONArray("result").map { it as JSONObject }.filter { it.getIntValue("is_custom") == 1 && it.getString("video_record_url").endsWith("course_$courseId.mp4") }

    /** The exclusive-replay list as the no-wait tab opens it, for a new or a returning user, once its rows are in. */
    private fun replayList(isNew: Boolean) = AppRun.launch(ExclusiveReplayActivity::class.java, Intent().putExtra("isNew", isNew)).also { list ->
        assertTrue(AppRun.waitUntil { (list.findViewById<RecyclerView>(R.id.course_recycleview).adapter?.itemCount ?: 0) > 0 })
    }

    /** A new user's exclusive-replay list, its first course started now. */
    private fun startFirstReplayNow(list: ExclusiveReplayActivity): Intent {
        val rows = list.findViewById<RecyclerView>(R.id.course_recycleview)
        // Lets the list lay out its rows; findViewHolderForAdapterPosition returns null for a row
        // that is not bound yet, and the !! would then throw.
        AppRun.settle(300)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.courseStatusLayout).performClick()
        // The start can come later than the click, so this polls until an intent is recorded.
        assertTrue(AppRun.waitUntil { shadowOf(list).peekNextStartedActivity() != null })
        // peek leaves the intent queued, so a later AppRun.follow or nextStartedActivity still
        // finds it.
        return shadowOf(list).peekNextStartedActivity()
    }

    @Test
    fun recordedClassPlaysTheRecordingOnTheClassClock() {
        login("13813000021")
        val list = replayList(true)
        // The returned intent is not needed here; it only has to stay queued for follow on the
        // next line.
        startFirstReplayNow(list)
        val room = AppRun.follow(list) as LiveRoomActivity
        val player = room.findViewById<VideoPlayerView>(R.id.live_video_player_view)
        assertTrue(visible(player))
        // The shadow records the URI handed to the VideoView, so this checks that the room loaded
        // the course's own recording.
        assertEquals(room.course!!.videoUrl, shadowOf(video(player)).videoURIString)
        // The dots in the pattern are unescaped and match any character; the part that matters is
        // the course_ plus digits file name.
        assertTrue(room.course!!.videoUrl!!.matches(Regex("http://cdn.example/video/course_\\d+.mp4")))
        ready(player, 30)
        AppRun.settle(300)
        // the recording runs 5 minutes ahead of the class clock
        assertEquals(5 * MINUTE.toDouble(), video(player).currentPosition.toDouble(), 15000.0)
        assertTrue(visible(room.findViewById(R.id.live_progress_bar)))
        assertTrue(room.hadRemote)
    }

    @Test
    fun replayStartsFiveMinutesInWithItsProgressBar() {
        login("13813000022")
        val course = course(101)
        // The course reaches the screen as the COURSE extra, the same key the list uses when it
        // starts the live room.
        val replay = AppRun.launch(ReplayActivity::class.java, Intent().putExtra("COURSE", course))
        val player = replay.findViewById<VideoPlayerView>(R.id.live_video_player_view)
        assertEquals(course.videoUrl, shadowOf(video(player)).videoURIString)
        // Checked before ready is called, so the five-minute seek is in place before the media is
        // prepared: 5 × 60,000 = 300,000 ms.
        assertEquals(5 * MINUTE.toInt(), video(player).currentPosition)
        assertTrue(visible(replay.findViewById(R.id.bottom_progress)))
        ready(player, 30)
        AppRun.settle(1200)
        // The title shows the length only after the prepared callback and 1,200 ms of settling, so
        // a 30-minute recording puts 30 in it.
        assertTrue(replay.findViewById<TextView>(R.id.tv_live_title).text.contains("30"))
    }

    @Test
    fun exclusiveReplaysListAndStartOneNow() {
        login("13813000023")
        val list = replayList(true)
        val rows = list.findViewById<RecyclerView>(R.id.course_recycleview)
        // The rows must match the server's replayable list for new users, so the count is read
        // straight from /api/instant/list with new_user set to 1.
        val replayable = Calls.call(ApiClient.HttpMethod.GET, "/api/instant/list", mapOf("new_user" to 1)) as JSONArray
        assertEquals(replayable.size, rows.adapter!!.itemCount)
        val started = startFirstReplayNow(list)
        // For a new user the click goes straight to the live room, with no confirmation dialog.
        assertEquals(LiveRoomActivity::class.java.name, started.component!!.className)
        val course = started.getParcelableExtra<LeagueCourse>("COURSE")!!
        assertEquals(1, course.isCustom)
        // "Now" means within 5,000 ms of the test's own clock.
        assertEquals(System.currentTimeMillis().toDouble(), course.startTime!!.time.toDouble(), 5000.0)
        // replaysOf matches on a video URL ending in course_<id>.mp4, so exactly one custom replay
        // of the first row's course must now exist.
        assertEquals(1, replaysOf(replayable.getJSONObject(0).getLongValue("id")).size)
        // the list now shows that replay as on
        assertTrue(AppRun.waitUntil { AppRun.texts(list).contains(list.getString(R.string.exclusive_backplay_status_playing)) })
    }

    @Test
    fun exclusiveReplayForAReturningUserAsksThenBooksIt() {
        login("13813000024")
        val list = replayList(false)
        val rows = list.findViewById<RecyclerView>(R.id.course_recycleview)
        AppRun.settle(300)
        // Picks the first adapter position whose view type is not 5 and clicks that row's status.
        val first = (0 until rows.adapter!!.itemCount).first { rows.adapter!!.getItemViewType(it) != 5 }
        rows.findViewHolderForAdapterPosition(first)!!.itemView.findViewById<View>(R.id.courseStatusLayout).performClick()
        // A returning user is asked first, so nothing is started until the dialog is confirmed.
        assertNull(shadowOf(list).peekNextStartedActivity())
        val confirm = ShadowDialog.getLatestDialog()
        // Checks the dialog's two button labels, go_to_course first and cancle second.
        assertEquals(listOf("去上课", "取消"), listOf(R.id.go_to_course, R.id.cancle).map { confirm.findViewById<TextView>(it).text.toString() })
        confirm.findViewById<View>(R.id.go_to_course).performClick()
        assertTrue(AppRun.waitUntil { shadowOf(list).peekNextStartedActivity() != null })
        // nextStartedActivity consumes the intent it reads.
        val course = shadowOf(list).nextStartedActivity.getParcelableExtra<LeagueCourse>("COURSE")!!
        // booked to start 31 seconds on
        assertEquals(System.currentTimeMillis() + 31000.0, course.startTime!!.time.toDouble(), 5000.0)
    }

    @Test
    fun customReplayBooksATimeAnHourAfterTheClassAndRefusesAnEarlierOne() {
        login("13813000025")
        // ended 10 minutes ago (the end plus an hour kept off a minute's last two, where the minute wheel runs out)
        var endAgo = 10L
        // The booking target, end plus an hour, lies at now plus (60 − endAgo) minutes. Each pass
        // moves the end 3 minutes further back until the target's minute of the hour is below 58.
        // For example, at 13:08 the target 13:58 fails, endAgo becomes 13, and the target 13:55
        // passes.
        while (Calendar.getInstance().apply { timeInMillis = System.currentTimeMillis() + (60 - endAgo) * MINUTE }.get(Calendar.MINUTE) >= 58) endAgo += 3
        // The class starts 45 + endAgo minutes ago and lasts 45 minutes, so it ended endAgo
        // minutes ago; with endAgo at 10 it started 55 minutes ago.
        val course = course(StubServer.schedule(101, -(45 + endAgo) * MINUTE, 45 * MINUTE))
        val picker = AppRun.launch(CustomReplayActivity::class.java, CustomReplayActivity.createIntent(RuntimeEnvironment.getApplication(), course))
        // "now" is too early an hour after the class: the note's link shows a notice that its close icon dismisses
        val note = picker.findViewById<TextView>(R.id.custom_replay_center_note)
        (note.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(note) }
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)
        notice.findViewById<View>(R.id.dialog_close_iv).performClick()
        assertFalse(notice.isShowing)
        val hour = picker.findViewById<WheelView<String>>(R.id.choose_hour)
        val minute = picker.findViewById<WheelView<String>>(R.id.choose_minute)
        // The earliest bookable time, used at the end to bound the booked c_time.
        val earliest = course.endTime!!.time + 60 * MINUTE
        // The wheels open on the earliest allowed time; these positions are restored later for the
        // booking that must succeed.
        val hourAt = hour.selectedItemPosition
        val minuteAt = minute.selectedItemPosition

        // earlier than an hour after the class: refused with the code's message, nothing is booked
        if (hourAt > 0) pick(hour, hourAt - 1) else pick(minute, maxOf(minuteAt - 2, 0))
        assertEquals("此时间不可选", picker.findViewById<TextView>(R.id.select_time_span).text.toString())
        assertEquals("  请更换其他时间", picker.findViewById<TextView>(R.id.select_time_right).text.toString())
        // Confirming a refused time must neither close the picker nor create a replay, checked
        // after 800 ms.
        picker.findViewById<View>(R.id.config_choose).performClick()
        AppRun.settle(800)
        assertFalse(picker.isFinishing)
        assertTrue(replaysOf(course.id).isEmpty())

        // Hour first, then minute, back to the positions the picker opened with.
        pick(hour, hourAt)
        pick(minute, minuteAt)
        assertEquals("  记得准时上课哦", picker.findViewById<TextView>(R.id.select_time_right).text.toString())
        picker.findViewById<View>(R.id.config_choose).performClick()
        assertTrue(AppRun.waitUntil { picker.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val booked = replaysOf(course.id)
        assertEquals(1, booked.size)
        // The booked time may be up to two minutes past the earliest one.
        assertTrue(booked[0].getLongValue("c_time") in earliest..earliest + 2 * MINUTE)
    }

    @Test
    fun appointmentOffersTimesFromAnHourAfterTheClassAndBooksOne() {
        login("13813000026")
        // a class tomorrow from 10:00 to 10:30, so its earliest time (11:30) falls on the class's own day at any hour
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        // schedule takes the start as an offset from now. The class runs from tomorrow 10:00 for
        // 30 minutes and ends at 10:30, which makes the earliest time 11:30.
        val course = course(StubServer.schedule(102, tomorrow.timeInMillis - System.currentTimeMillis(), 30 * MINUTE))
        val picker = AppRun.launch(AppointmentActivity::class.java, Intent().putExtra("bean", course))
        val earliest = Calendar.getInstance().apply { timeInMillis = course.endTime!!.time + 60 * MINUTE }
        val hours = picker.findViewById<WheelView<String>>(R.id.wheel_view_hour).data
        // no hour before the earliest one is offered on the class's day
        assertEquals(earliest.get(Calendar.HOUR_OF_DAY), hours.first().toInt())
        // Completes with the wheels as they open, without choosing a time.
        picker.findViewById<View>(R.id.text_view_complete).performClick()
        assertTrue(AppRun.waitUntil { picker.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(1, replaysOf(course.id).size)
        // One minute of slack, since earliest still carries the current seconds while the wheels
        // pick only hours and minutes.
        assertTrue(replaysOf(course.id)[0].getLongValue("c_time") >= earliest.timeInMillis - MINUTE)
    }

    @Test
    fun replaySharesTheCoursePageToWeChat() {
        login("13813000028")
        // Makes WeChat appear installed before the click that shares to it.
        StartKit.installWeChat()
        val course = course(101)
        val replay = AppRun.launch(ReplayActivity::class.java, Intent().putExtra("COURSE", course))
        replay.findViewById<View>(R.id.linear_wx_friend).performClick()
        assertTrue(AppRun.waitUntil { shadowOf(replay.application).peekNextStartedActivity() != null })
        // The share goes out as an intent from the application; the request is rebuilt from its
        // extras to read the web page it carries.
        val req = SendMessageToWX.Req(shadowOf(replay.application).nextStartedActivity.extras!!)
        val page = Uri.parse((req.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("/tt_share_friends/course_detail.html", page.path)
        // The shared page points at the course and marks it as a playback with playback=1.
        assertEquals(listOf("${course.id}", "1"), listOf(page.getQueryParameter("course_id"), page.getQueryParameter("playback")))
    }

    @Test
    fun castingOnceThePhoneStatePermissionIsGrantedFindsTheTv() {
        login("13813000029")
        val replay = AppRun.launch(ReplayActivity::class.java, Intent().putExtra("COURSE", course(101)))
        // asked for on the first start; the user grants it
        val asked = shadowOf(replay).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), asked.requestedPermissions.toList())
        // The TV is placed on the network before the grant, so the search that follows the grant
        // can find it.
        LiveRun.tvOnNetwork("卧室电视")
        // The grant is delivered by calling the callback directly with the recorded request code.
        replay.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("卧室电视"), AppRun.texts(LiveRun.castDevices(replay)))
    }

    @Test
    fun castingFindsTheTvPlaysTheReplayWhereItIsAndDisconnects() {
        login("13813000027")
        LiveRun.tvOnNetwork("客厅电视")
        val course = course(101)
        val replay = AppRun.launch(ReplayActivity::class.java, Intent().putExtra("COURSE", course))
        // Casting starts from where the replay stands, so the player is prepared first.
        ready(replay.findViewById(R.id.live_video_player_view), 30)

        val devices = LiveRun.castDevices(replay)
        assertEquals(listOf("客厅电视"), AppRun.texts(devices))
        // Tapping the row's root connects to that TV.
        devices.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ll_root).performClick()

        // The cast player comes from the helper's instance for this activity.
        val player = ZenlerenHelper.getInstance(replay).caster.player!!
        // The data source and the connected panel both arrive later, so this polls until both are
        // there.
        assertTrue(AppRun.waitUntil { player.dataSource != null && visible(replay.findViewById(R.id.throwing_screen_connect_layout)) })
        assertEquals(course.videoUrl, player.dataSource.url)
        // 300 is in seconds: the replay's 300,000 ms start, five minutes, divided by 1,000.
        assertEquals(300, player.dataSource.startPosition)
        assertEquals(listOf("客厅电视"), player.connectZenlerenServiceInfos.map { it.name })

        replay.findViewById<View>(R.id.cancle_throwing_screen).performClick()
        assertTrue(AppRun.waitUntil { !visible(replay.findViewById(R.id.throwing_screen_connect_layout)) })
        // Cancelling removes the connected TV from the player's list.
        assertTrue(player.connectZenlerenServiceInfos.isEmpty())
    }
}
