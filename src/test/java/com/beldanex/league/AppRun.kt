package com.beldanex.league

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.net.ApiClient
import com.beldanex.league.session.SessionManager
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.io.File
import java.time.Duration
import java.util.TimeZone

/**
 * What the job tests and the start run share: the stand-in server, waiting for the app's network replies on the
 * main looper, following the activities the app starts, and reading what a screen shows.
 */
object AppRun {
    fun server() = StubServer.start()

    /**
     * Runs the main looper until [done] holds (network replies arrive on other threads and post back), moving the
     * looper's clock on with the real one so the app's delays and countdowns run too.
     */
    fun waitUntil(millis: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * waitUntil for screens with ultra-ptr's pull-to-refresh running: its scroller re-posts itself until its time
     * has passed, so here the looper's clock moves on between tasks as a device's does between frames.
     */
    fun waitStepping(millis: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            SystemClock.sleep(10)
            for (i in 0 until 500) {
                if (looper.isIdle) break
                looper.runOneTask()
                SystemClock.sleep(1)
            }
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Lets the main looper and pending replies run for a while. */
    fun settle(millis: Long = 600) = waitUntil(millis) { false }

    /**
     * Logs [phone] in through the app's own SMS-code login, with the code from the server's outbox. The session
     * hears "need_user_update" (VIP changes) in every test: SessionManager.manager registers that receiver once, on
     * the application of the first test in the JVM, and Robolectric gives each test a new one.
     */
    fun login(phone: String) {
        server()
        var sent: Boolean? = null
        SessionManager.sendSignedVcode(phone) { sent = it }
        waitUntil { sent != null }
        var ok: Boolean? = null
        SessionManager.login(phone, StubServer.lastCode(phone)) { ok = it }
        waitUntil { ok != null && SessionManager.manager.getCurrentUser() != null }
        // the login's own calls (its user fetch, reports) answer now, not over the test's next steps
        waitUntil { ApiClient.client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle }
        val app = RuntimeEnvironment.getApplication()
        if (shadowOf(app).registeredReceivers.none { it.broadcastReceiver === SessionManager.manager })
            app.registerReceiver(SessionManager.manager, IntentFilter("need_user_update"))
    }

    /** One backend call through the app's own client, as the user logged in: its code and data. */
    /** A pull-to-refresh layout that closes at once, so a refresh ends within the test's wait. */
    fun PtrFrameLayout.noAnimation() = apply { setDurationToClose(0); setDurationToCloseHeader(0) }

    fun call(method: ApiClient.HttpMethod, path: String, body: Map<String, Any?>? = null): Pair<Int, Any?> {
        var result: Pair<Int, Any?>? = null
        ApiClient.request(method, path, body, true, { code, data, _ -> result = code to data })
        waitUntil { result != null }
        return result!!
    }

    /** The device runs in the server's time zone (GMT+8), as the app's users do; returns the zone it had. */
    fun chinaTime(): TimeZone = TimeZone.getDefault().also { TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")) }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName("com.beldanex.league", cls.name)).setup().get()

    /** Starts the activity [from] asked for last, as the system would. */
    fun follow(from: Activity): Activity? {
        val intent = shadowOf(from).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** Draws the window into a PNG under target/screens (native graphics give real pixels). */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
