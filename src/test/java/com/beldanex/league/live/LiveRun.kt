package com.beldanex.league.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.net.ApiClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.course.bean.CourseDetailBean
import com.beldanex.league.live.ui.LiveRoomActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.session.SessionManager
import com.beldanex.league.socket.SocketHandler
import com.beldanex.league.socket.SocketManager
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceManager
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertTrue
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** What the live-room and replay tests share: courses as the course page hands them on, the room, a second chat member. */
object LiveRun {
    const val MINUTE = 60_000L

    /** A fresh user logged in through the app, with no chat socket (nor a room listening to it) left from an earlier test. */
    fun login(phone: String) {
        SocketHandler.setReceive(null)
        SocketManager.stopSocket()
        AppRun.login(phone)
    }

    /** The course as CourseDetailActivity1 hands it to the room: /api/course/course_detail/{id} as a LeagueCourse. */
    fun course(id: Long): LeagueCourse {
        var course: LeagueCourse? = null
        ApiClient.request(ApiClient.HttpMethod.GET, "/api/course/course_detail/$id", null, true,
            { _, data, _ -> course = (data as? CourseDetailBean)?.leagueCourse() }, CourseDetailBean::class)
        AppRun.waitUntil { course != null }
        return course!!
    }

    /** Enters the room with the intent the course page sends. */
    fun enter(course: LeagueCourse): LiveRoomActivity =
        AppRun.launch(LiveRoomActivity::class.java, Intent().putExtra("COURSE", course).putExtra("source", "课程详情页"))

    /** Lets the main looper's clock run on by [duration] (the app's countdowns), as time passing would. */
    fun pass(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** Drags a wheel as a user does until it shows [position]; the wheel reports the pick when released. */
    fun <T> pick(wheel: WheelView<T>, position: Int) {
        val x = wheel.width / 2f
        var y = wheel.height / 2f
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        var moves = 0
        while (wheel.selectedItemPosition != position && moves++ < 20000) {
            y += if (wheel.selectedItemPosition < position) -1f else 1f
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** A TV named [name] on the network (after a null entry, which the device list skips), found once phone state may be read. */
    fun tvOnNetwork(name: String) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        LelinkServiceManager.addDevice(null)
        LelinkServiceManager.addDevice(LelinkServiceInfo(name))
    }

    /** Opens the cast dialog from [screen]'s cast button and waits for its one device. */
    fun castDevices(screen: Activity): RecyclerView {
        screen.findViewById<View>(R.id.throwing_screen).performClick()
        val devices = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.throwing_screen_devices)
        assertTrue(AppRun.waitUntil { devices.adapter!!.itemCount == 1 && visible(devices) })
        AppRun.settle(200)
        return devices
    }

    fun visible(view: View) = view.visibility == View.VISIBLE

    /** Another user in the room's chat, on a plain websocket: the frames it gets, and what it sends. */
    class Member(phone: String, private val room: String) {
        val frames = CopyOnWriteArrayList<JSONObject>()
        private val socket: WebSocketClient

        init {
            AppRun.login(phone)
            socket = object : WebSocketClient(URI("ws://chat.example:6060/newChatStatus/?user_Id=user_${SessionManager.manager.account.token}&room_id=$room")) {
                override fun onOpen(handshake: ServerHandshake?) {}
                override fun onMessage(message: String) { frames.add(JSON.parseObject(message)) }
                override fun onClose(code: Int, reason: String?, remote: Boolean) {}
                override fun onError(ex: Exception?) {}
            }
        }

        fun join() = socket.connectBlocking()

        fun say(text: String) = socket.send(JSON.toJSONString(mapOf("action" to 2013, "chat_room" to room, "message" to text,
            "name" to "other", "is_leave_message" to 0, "msg_uuid" to java.util.UUID.randomUUID().toString())))

        fun leave() = socket.closeBlocking()

        fun heard(text: String) = frames.any { f -> f.getIntValue("action") == 2013 && f.getJSONArray("message_list").any { (it as JSONObject).getString("message") == text } }
    }
}
