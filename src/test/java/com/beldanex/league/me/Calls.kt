package com.beldanex.league.me

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.util.TimeZone

/**
 * What the Me, plan and web job tests share: calls to the stand-in server through the app's own client as the
 * logged-in user (to set up what a job needs), and the device's time zone (the server keeps dates in GMT+8).
 */
object Calls {
    fun call(method: ApiClient.HttpMethod, path: String, body: Map<String, Any?>? = null): Any? {
        var code: Int? = null
        var data: Any? = null
        ApiClient.request(method, path, body, true, { c, d, _ -> code = c; data = d }, EmptyModel::class)
        AppRun.waitUntil { code != null }
        assertEquals("$method $path", 0, code)
        return data
    }

    /** Buys the 30-day package and pays the order, then reloads the session user. */
    fun becomeVip() {
        val info = call(ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to 1)) as String
        StubServer.markPaid(Regex("out_trade_no=([^&]+)").find(info)!!.groupValues[1])
        reloadUser { SessionManager.manager.currentUser?.isVip == true }
    }

    fun reloadUser(done: () -> Boolean) {
        SessionManager.manager.fetchUser(false, false)
        AppRun.waitUntil(done = done)
    }

    /** The class name of the activity [from] started last (skipping none), or null. */
    fun started(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /** Forgets the activities started so far. */
    fun drain(from: Activity) {
        while (shadowOf(from).nextStartedActivity != null) Unit
    }

    /**
     * AppRun.waitUntil for screens with ultra-ptr's pull-to-refresh running: its scroller re-posts itself until its
     * time has passed, so here the looper's clock moves on between tasks as a device's does between frames.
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

    fun chinaTime(): TimeZone {
        val before = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        return before
    }
}
