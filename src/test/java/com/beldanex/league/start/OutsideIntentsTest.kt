/*
 * Robolectric tests for how the app is entered from outside: a push notice is routed through the
 * splash screen to the screen its action names, and WeChat's login and share answers reach
 * WXEntryActivity. The tests move the main looper by hand, so posted work and the splash delay run
 * only where a test idles it.
 */
package com.beldanex.league.start

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.device.DeviceReporter
import com.beldanex.league.AppRun
import com.beldanex.league.main.MainActivity
import com.beldanex.league.splash.SplashActivity
import com.beldanex.league.umeng.UmengNoticeActivity
import com.beldanex.league.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OutsideIntentsTest {
    @Test
    fun pushClickGoesThroughTheSplashToTheScreenItNames() {
        // Clears any screen an earlier test left recorded as current, so the splash starts as it
        // would on a fresh launch.
        DeviceReporter.currentActivity = null
        StartKit.newUser()
        // The action inside the notice body's extra, 5 here, reaches the splash as its action
        // extra. The notice activity finishes at once after handing it on.
        val notice = AppRun.launch(UmengNoticeActivity::class.java, Intent().putExtra("body", """{"display_type":"notification","extra":{"action":"5"}}"""))
        assertTrue(notice.isFinishing)
        ShadowLooper.idleMainLooper()
        val splash = AppRun.follow(notice) as SplashActivity
        assertEquals("5", splash.intent.getStringExtra("action"))
        // Two seconds is the splash delay (see SplashTest). After it, the splash starts the main
        // screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val main = AppRun.follow(splash) as MainActivity
        // Action 5 makes the main screen open the mission center.
        assertTrue("MissionCenterActivity" in StartKit.started(main))
    }

    @Test
    fun weChatPassesTheLoginCodeOnAndShowsTheShareResult() {
        val codes = ArrayList<String?>()
        // Collects the code extra of every wx_login broadcast that WXEntryActivity sends.
        RuntimeEnvironment.getApplication().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { codes.add(intent?.getStringExtra("code")) }
        }, IntentFilter("wx_login"))
        // StartKit.fromWeChat adds the SDK checksum, so the SDK inside WXEntryActivity takes the
        // answer as coming from WeChat.
        val auth = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-1"; state = "wx_login" }
        assertTrue(AppRun.launch(WXEntryActivity::class.java, StartKit.fromWeChat(auth)).isFinishing)
        // The broadcast is delivered on the main looper, so it reaches the receiver only after
        // this idle.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("wx-code-1"), codes)
        val share = SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK }
        assertTrue(AppRun.launch(WXEntryActivity::class.java, StartKit.fromWeChat(share)).isFinishing)
        // A successful share shows a success toast. A cancelled one, below, shows a cancel toast
        // from a fresh WXEntryActivity.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())
        AppRun.launch(WXEntryActivity::class.java, StartKit.fromWeChat(SendMessageToWX.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL }))
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast())
    }
}
