package com.beldanex.league.me

import android.app.Activity
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * What the Me, plan and web job tests share: calls to the stand-in server through the app's own client as the
 * logged-in user (to set up what a job needs).
 */
object Calls {
    fun call(method: ApiClient.HttpMethod, path: String, body: Map<String, Any?>? = null): Any? {
        val (code, data) = AppRun.call(method, path, body)
        assertEquals("$method $path", 0, code)
        return data
    }

    /** Buys the 30-day package and pays the order, then reloads the session user. */
    fun becomeVip() {
        val info = call(ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to 1)) as String
        StubServer.markPaid(com.beldanex.league.purchase.Paying.tradeNo(info))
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
}
