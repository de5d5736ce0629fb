/*
 * Robolectric tests of login, each starting logged out with the server up. With no token,
 * MainActivity sends the user to PreLoginActivity, and AppRun.follow turns each started intent
 * into the next activity. The phone path types a number, reads the code that StubServer issued for
 * it, and expects the token stored in KvStore and the login screens finished. The WeChat path
 * feeds a SendAuth response into WXEntryActivity and expects the profile carried in the "dict"
 * extra to end up on the new user. The remaining tests cover phone validation, numbers that skip
 * the code request, logout on an unknown token, and what is stored for the next start.
 */
package com.beldanex.league.start

import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.device.DeviceReporter
import app.util.KvStore
import com.alibaba.fastjson.JSON
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.login.PhoneActivity
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.login.SMSActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager
import com.beldanex.league.session.model.User
import com.beldanex.league.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun loggedOut() {
        AppRun.server()
        SessionManager.manager.setToken(null)
        DeviceReporter.currentActivity = null
    }

    /**
     * Returns main together with the phone screen, so that callers can read what main started
     * after login.
     */
    private fun phoneScreen(): Pair<MainActivity, PhoneActivity> {
        val main = AppRun.launch(MainActivity::class.java)
        val pre = AppRun.follow(main) as PreLoginActivity
        pre.findViewById<View>(R.id.pre_login_phone).performClick()
        return main to AppRun.follow(pre) as PhoneActivity
    }

    @Test
    fun loginWithThePhoneAndTheSmsCode() {
        val (main, phoneScreen) = phoneScreen()
        val phone = StartKit.phone()
        phoneScreen.findViewById<EditText>(R.id.phone_edit).setText(phone)
        phoneScreen.findViewById<View>(R.id.phone_next_button).performClick()
        assertTrue(AppRun.waitUntil { shadowOf(phoneScreen).peekNextStartedActivity() != null })
        val sms = AppRun.follow(phoneScreen) as SMSActivity
        // the resend countdown runs, resend waits for it
        val resend = sms.findViewById<TextView>(R.id.sms_resend_tv)
        // The explicit 3000 ms wait leaves time for the countdown to show 59. While the countdown
        // runs, the resend view must have no click listener.
        assertTrue(AppRun.waitUntil(3000) { resend.text.toString() == sms.getString(R.string.sms_timer_text_count, 59) })
        assertFalse(resend.hasOnClickListeners())
        // a wrong code is refused
        val code = StubServer.lastCode(phone)!!
        // A wrong code that cannot match the real one: if the real code is 000000, 111111 is typed
        // instead.
        sms.findViewById<EditText>(R.id.sms_edit).setText(if (code == "000000") "111111" else "000000")
        sms.findViewById<View>(R.id.sms_button).performClick()
        assertTrue(AppRun.waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" })
        assertFalse(SessionManager.manager.isLoggedIn())
        // the right one logs in: the token is kept, the login pages close and the main screen sets up for the new user
        sms.findViewById<EditText>(R.id.sms_edit).setText(code)
        sms.findViewById<View>(R.id.sms_button).performClick()
        // Waiting for both the loaded user and the closed SMS screen ensures the assertions below
        // see the finished login.
        assertTrue(AppRun.waitUntil { SessionManager.manager.getCurrentUser()?.phone == phone && sms.isFinishing })
        assertEquals(SessionManager.manager.getToken(), KvStore.getString("session_token"))
        assertTrue(phoneScreen.isFinishing)
        // Filtering keeps only the onboarding screen among main's starts, so other starts do not
        // fail the test, and the list holding exactly one entry means the screen was started once.
        assertEquals(listOf("CompletePersonalInformationActivity"), StartKit.started(main).filter { it == "CompletePersonalInformationActivity" })
    }

    @Test
    fun weChatLoginGivesTheUserTheWeChatProfile() {
        StartKit.installWeChat()
        val main = AppRun.launch(MainActivity::class.java)
        val pre = AppRun.follow(main) as PreLoginActivity
        pre.findViewById<View>(R.id.pre_login_wechat).performClick()
        val ask = shadowOf(pre.application).nextStartedActivity
        // The response sent below carries the same wx_login state, which pairs it with this
        // request.
        assertEquals(listOf("com.tencent.mm", "wx_login"), listOf(ask.component!!.packageName, SendAuth.Req(ask.extras!!).state))
        // WeChat answers with the user's code; the app gets the profile for it and opens the phone page with it
        AppRun.launch(WXEntryActivity::class.java, StartKit.fromWeChat(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-login"; state = "wx_login" }))
        assertTrue(AppRun.waitUntil { shadowOf(pre).peekNextStartedActivity() != null })
        val phoneScreen = AppRun.follow(pre) as PhoneActivity
        // The dict extra holds the profile fetched for the WeChat code; it is compared with the
        // logged-in user at the end.
        val dict = JSON.parseObject(phoneScreen.intent.getStringExtra("dict"))
        val phone = StartKit.phone()
        phoneScreen.findViewById<EditText>(R.id.phone_edit).setText(phone)
        phoneScreen.findViewById<View>(R.id.phone_next_button).performClick()
        assertTrue(AppRun.waitUntil { shadowOf(phoneScreen).peekNextStartedActivity() != null })
        val sms = AppRun.follow(phoneScreen) as SMSActivity
        sms.findViewById<EditText>(R.id.sms_edit).setText(StubServer.lastCode(phone))
        sms.findViewById<View>(R.id.sms_button).performClick()
        assertTrue(AppRun.waitUntil { SessionManager.manager.getCurrentUser()?.phone == phone && pre.isFinishing })
        val user = SessionManager.manager.getCurrentUser()!!
        assertEquals(listOf(dict["nickname"], dict["sex"], dict["headimgurl"]), listOf(user.name, user.gender, user.headUrl))
    }

    @Test
    fun nextOnlyForAValidPhoneAndTheTestNumbersSkipTheServer() {
        val (_, phoneScreen) = phoneScreen()
        val edit = phoneScreen.findViewById<EditText>(R.id.phone_edit)
        val next = phoneScreen.findViewById<View>(R.id.phone_next_button)
        // Seven digits keep next disabled, as do eleven digits starting with 2; the eleven-digit
        // number starting with 1 below enables it.
        edit.setText("1381100")
        assertFalse(next.isEnabled)
        edit.setText("23811000000")
        assertFalse(next.isEnabled)
        edit.setText("13000000002")
        assertTrue(next.isEnabled)
        next.performClick()
        // straight to the code page: no code asked for
        assertEquals(SMSActivity::class.java.name, shadowOf(phoneScreen).nextStartedActivity.component!!.className)
        // No code is recorded for this number, so the server was never asked to send one.
        assertNull(StubServer.lastCode("13000000002"))
    }

    @Test
    fun a401LogsOutAndOpensTheLogin() {
        StartKit.newUser()
        val main = AppRun.launch(MainActivity::class.java)
        // Switching to the third tab first lets the last assertion show that the logout returned
        // the pager to the first tab.
        main.tabView!!.mTabItems[2].performClick()
        // Starts made before the token change are consumed here, so only later starts are
        // collected below.
        StartKit.started(main)
        // a token the server does not know (e.g. kept from before the server restarted)
        SessionManager.manager.setToken("0123456789abcdef")
        val started = ArrayList<String>()
        // Each poll's starts are added to one list, so a PreLoginActivity start returned by an
        // earlier poll still ends the wait.
        assertTrue(AppRun.waitUntil { started.addAll(StartKit.started(main)); "PreLoginActivity" in started })
        assertFalse(SessionManager.manager.isLoggedIn())
        assertNull(KvStore.getString("session_token"))
        assertNull(SessionManager.manager.getCurrentUser())
        assertEquals(0, main.viewPager.currentItem)
    }

    @Test
    fun tokenAndUserAreKeptForTheNextStart() {
        val phone = StartKit.newUser()
        // what SessionManager restores on the next start
        assertEquals(SessionManager.manager.getToken(), KvStore.getString("session_token"))
        // The user kept in KvStore must match the session's id, isNew and name, and the phone used
        // to log in.
        val kept = KvStore.getParcelable("session_user", User::class.java, true)!!
        val user = SessionManager.manager.getCurrentUser()!!
        assertEquals(listOf(user.id, phone, user.isNew, user.name), listOf(kept.id, kept.phone, kept.isNew, kept.name))
    }
}
