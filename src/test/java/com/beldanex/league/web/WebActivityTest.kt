/*
 * Drives WebActivity's JavaScript bridge directly. The page loads its url extra, and the bridge
 * answers user id and user info by evaluating callbacks in the page. It also opens screens by jump
 * code and closes the activity.
 */
package com.beldanex.league.web

import android.content.Intent
import android.webkit.WebView
import com.alibaba.fastjson.JSON
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.course.CourseTypeActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.me.Calls
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    @Test
    fun webPageLoadsItsUrlAndItsBridgeAnswersWithTheUserOpensScreensAndCloses() {
        AppRun.login("13815000031")
        val user = SessionManager.manager.currentUser!!
        val url = "http://web.example/tictacc_share/"
        val web = AppRun.launch(WebActivity::class.java, Intent().putExtra("url", url))
        val page = shadowOf(web.findViewById<WebView>(R.id.web_wb))
        // The url extra is loaded unchanged.
        assertEquals(url, page.lastLoadedUrl)
        // Pages reach the bridge under the name tictacc.
        val bridge = page.getJavascriptInterface("tictacc") as WebActivity.JsBridge

        bridge.getUserId()
        // Answers come back as evaluated JavaScript, which the test reads only after letting 50 ms
        // settle.
        AppRun.settle(50)
        assertEquals("userIdCallback('${user.id}')", page.lastEvaluatedJavascript)
        bridge.getUserInfo()
        AppRun.settle(50)
        // The callback's argument is a JSON string literal that holds the user as JSON, so it is
        // parsed twice: first to a String, then to an object.
        val info = JSON.parseObject(JSON.parseObject(page.lastEvaluatedJavascript.removePrefix("userInfoCallback(").removeSuffix(")"), String::class.java))
        assertEquals(listOf(user.id, user.name), listOf(info.getLong("id"), info.getString("name")))

        // Drops the activities started so far, so each Calls.started below sees only the jump just
        // made.
        Calls.drain(web)
        bridge.jump(5)
        assertEquals(CheckRedemptionCodeActivity::class.java.name, Calls.started(web))
        bridge.jump(6)
        assertEquals(MissionCenterActivity::class.java.name, Calls.started(web))
        // Code 3 reopens the main screen on tab index 2, so the test reads the intent itself to
        // check that extra.
        bridge.jump(3)
        val tab = shadowOf(web).nextStartedActivity
        assertEquals(MainActivity::class.java.name to 2, tab.component!!.className to tab.getIntExtra("index", -1))
        // The second argument is the id as text. Code 8 passes it on as a long course_type_id.
        bridge.jump(8, "2")
        val type = shadowOf(web).nextStartedActivity
        assertEquals(CourseTypeActivity::class.java.name to 2L, type.component!!.className to type.getLongExtra("course_type_id", 0))
        bridge.jump(10, "105")
        assertEquals(CourseDetailActivity::class.java.name, Calls.started(web))

        bridge.close()
        // The close takes effect only after the settle.
        AppRun.settle(50)
        assertTrue(web.isFinishing)
    }
}
