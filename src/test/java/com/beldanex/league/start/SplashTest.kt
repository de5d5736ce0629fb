package com.beldanex.league.start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import app.device.DeviceReporter
import com.beldanex.league.AppRun
import com.beldanex.league.course.CourseDetailActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.splash.SplashActivity
import com.beldanex.league.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun noScreenYet() {
        DeviceReporter.currentActivity = null
    }

    /** Launches the splash with [intent] and returns what it starts after its two seconds (nothing before). */
    private fun routed(intent: Intent): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.nextStartedActivity != null) Unit
        val before = SystemClock.uptimeMillis()
        val splash = AppRun.launch(SplashActivity::class.java, intent)
        val after = SystemClock.uptimeMillis()
        ShadowLooper.idleMainLooper(before + 1995 - after, TimeUnit.MILLISECONDS)
        assertNull(app.peekNextStartedActivity())
        ShadowLooper.idleMainLooper(after + 2000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        assertTrue(splash.isFinishing)
        return app.nextStartedActivity
    }

    @Test
    fun launcherOpensTheMainScreenAfterTwoSeconds() {
        val main = routed(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(0, main.getIntExtra("index", -1))
    }

    @Test
    fun routingBranches() {
        // a web link: it reaches the splash through the manifest, and its query becomes the main screen's extras, jump renamed action
        for (link in listOf("http://web.example/open", "https://web.example/open?jump=7"))
            assertEquals(SplashActivity::class.java.name, RuntimeEnvironment.getApplication().packageManager
                .resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0)!!.activityInfo.name)
        val web = routed(Intent(Intent.ACTION_VIEW, Uri.parse("https://web.example/open?jump=7&payload=105")))!!
        assertEquals(listOf(MainActivity::class.java.name, 0, "7", "105", false),
            listOf(web.component!!.className, web.getIntExtra("index", -1), web.getStringExtra("action"), web.getStringExtra("payload"), web.hasExtra("jump")))
        // a web link's jump to an outside page is not passed on, one to the app's own page is
        for ((page, action) in listOf("https://outside.example/login" to null, "http://m.example/help.html" to "http://m.example/help.html"))
            assertEquals(action, routed(Intent(Intent.ACTION_VIEW, Uri.parse("https://web.example/open?jump=" + Uri.encode(page))))!!.getStringExtra("action"))
        // a link with the app's scheme: CourseNavigator.openFromScheme opens what it names
        val scheme = routed(Intent(Intent.ACTION_VIEW, Uri.parse("league://app?jump=9&payload=105")))!!
        assertEquals(listOf(CourseDetailActivity::class.java.name, 105L), listOf(scheme.component!!.className, scheme.getLongExtra("course_id", -1)))
        // its url opens in the in-app web page only when it is one of the app's own pages
        val page = routed(Intent(Intent.ACTION_VIEW, Uri.parse("league://app?url=" + Uri.encode("http://m.example/help.html"))))!!
        assertEquals(listOf(WebActivity::class.java.name, "http://m.example/help.html"), listOf(page.component!!.className, page.getStringExtra("url")))
        assertNull(routed(Intent(Intent.ACTION_VIEW, Uri.parse("league://app?url=" + Uri.encode("https://outside.example/login")))))
        // push extras are passed on
        val push = routed(Intent().putExtra("action", "5").putExtra("msg_id", "m1"))!!
        assertEquals(listOf(MainActivity::class.java.name, 0, "5", "m1"),
            listOf(push.component!!.className, push.getIntExtra("index", -1), push.getStringExtra("action"), push.getStringExtra("msg_id")))
        // another screen is up: with nobody logged in the splash only closes, logged in it routes
        DeviceReporter.currentActivity = WeakReference(Robolectric.buildActivity(Activity::class.java).create().get())
        SessionManager.manager.setToken(null)
        assertNull(routed(Intent(Intent.ACTION_MAIN)))
        StartKit.newUser()
        assertEquals(MainActivity::class.java.name, routed(Intent(Intent.ACTION_MAIN))!!.component!!.className)
    }
}
