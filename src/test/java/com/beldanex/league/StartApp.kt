package com.beldanex.league

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.beldanex.league.login.PhoneActivity
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.login.SMSActivity
import com.beldanex.league.splash.SplashActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import server.StubServer

/**
 * The start (README): the stand-in server, then the app from its launcher activity on to the main screen, printing
 * what each screen shows and saving a screenshot of each under target/screens. With -Dstart.phone=<number> it logs
 * that user in on the way (the code comes from the server's outbox); without, it stops at the login screen.
 * Not part of the test run: `mvn -B test -Dtest=StartApp [-Dstart.phone=...]`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        /** The server is up before the application starts: its onCreate already calls it. */
        @JvmStatic
        @BeforeClass
        fun server() {
            AppRun.server()
        }
    }

    private var step = 0

    private fun show(activity: Activity) {
        AppRun.settle(1500)
        val name = "%02d-%s".format(++step, activity.javaClass.simpleName)
        println("== $name: " + AppRun.texts(activity).joinToString(" | "))
        println("   screenshot " + AppRun.screenshot(activity, name))
    }

    @Test
    fun start() {
        val phone = System.getProperty("start.phone")
        val splash = AppRun.launch(SplashActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        show(splash)
        AppRun.settle(2500)
        var screen: Activity = AppRun.follow(splash) ?: return
        show(screen)
        var next = AppRun.follow(screen)
        if (next is PreLoginActivity) {
            show(next)
            if (phone.isNullOrEmpty()) return
            next.findViewById<android.view.View>(R.id.pre_login_phone).performClick()
            val phoneScreen = AppRun.follow(next) as PhoneActivity
            phoneScreen.findViewById<EditText>(R.id.phone_edit).setText(phone)
            show(phoneScreen)
            phoneScreen.findViewById<android.view.View>(R.id.phone_next_button).performClick()
            AppRun.waitUntil { shadowOfNext(phoneScreen) != null }
            val sms = AppRun.follow(phoneScreen) as SMSActivity
            AppRun.waitUntil { StubServer.lastCode(phone) != null }
            sms.findViewById<EditText>(R.id.sms_edit).setText(StubServer.lastCode(phone))
            show(sms)
            sms.findViewById<android.view.View>(R.id.sms_button).performClick()
            // the login closes the login screens; the main screen under them hears it and reloads
            AppRun.waitUntil { sms.isFinishing }
            show(screen)
            next = AppRun.follow(screen)
        }
        while (next != null) {
            show(next)
            next = AppRun.follow(next)
        }
    }

    private fun shadowOfNext(a: Activity) = org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity()
}
