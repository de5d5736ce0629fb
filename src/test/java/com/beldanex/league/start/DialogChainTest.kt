/*
 * Robolectric tests of the dialog chain that MainActivity shows at start. Seed data goes onto
 * StubServer through publish, which records each key's previous value once so that unpublish can
 * restore it after every test. The first test arranges an upgrade, an online popup and an activity
 * popup, logs a new user in, and then clicks through each overlay in the required order, waiting
 * for each to appear. The second test arranges nothing due and expects chainDone with no chain
 * overlay and no christmas fragment. The chain list names the overlays that belong to the chain,
 * so that other overlays are ignored when filtering.
 */
package com.beldanex.league.start

import android.view.View
import app.consent.PrivacyPolicyDialog
import app.device.DeviceReporter
import app.util.DeviceInfo
import app.util.KvStore
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.main.dialog.DialogChristmas
import com.beldanex.league.session.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class DialogChainTest {
    private val published = LinkedHashMap<String, Any?>()
    private val chain = listOf("用户协议弹框", "升级新版", "自定义弹窗", "领取VIP弹窗")

    /** Publishes seed data on the server for this test only. */
    private fun publish(key: String, value: Any) {
        val old = StubServer.publish(key, value)
        // putIfAbsent keeps only the first old value, so publishing a key twice within a test
        // still restores the value it had before the test.
        published.putIfAbsent(key, old)
    }

    /**
     * For example, version(DeviceInfo.osVersion + 1) publishes a version_code one higher and leads
     * to the upgrade dialog, while version(DeviceInfo.osVersion) publishes an equal code and the
     * chain expects no upgrade.
     */
    private fun version(code: Int) = publish("version", JSON.parse("""{"version_code": $code, "force": 0, "version": "9.9", "title": "新版本", "desc": "更快更稳"}"""))

    @Before
    fun backend() {
        AppRun.server()
        DeviceReporter.currentActivity = null
    }

    @After
    fun unpublish() {
        published.forEach { (key, old) -> StubServer.publish(key, old) }
    }

    /**
     * A dialog state counts as finished when its status is 0 or 2, and the chain is done when
     * every entry qualifies; an empty dialogStates list therefore also counts as done.
     */
    private fun MainActivity.chainDone() = dialogStates.all { it["status"] == 0 || it["status"] == 2 }

    @Test
    fun dialogsShowInTurnWhenTheirDataSaysSo() {
        version(DeviceInfo.osVersion + 1)
        publish("popup", JSON.parse("""{"on_line": 1, "image_url": "http://cdn.example/img/popup.png", "skip_url": "", "button_url": "", "width": 600, "height": 800}"""))
        val popups = JSONObject(true)
        // JSONObject(true) keeps insertion order. The old popups returned by publish are stored
        // directly for restoring and copied in, so the charistmas entry below sits beside the
        // existing ones.
        popups.putAll(StubServer.publish("popups", popups).also { published["popups"] = it } as JSONObject)
        popups["charistmas"] = JSON.parse("""{"image_url": "http://cdn.example/img/xmas.png", "width": 600, "height": 800}""")
        // a new user logs in on the main screen
        SessionManager.manager.setToken(null)
        val main = AppRun.launch(MainActivity::class.java)
        StartKit.newUser()
        // privacy consent first, alone; agreeing records it on the server
        assertTrue(AppRun.waitUntil { "用户协议弹框" in StartKit.overlays() })
        assertEquals(listOf("用户协议弹框"), StartKit.overlays().filter { it in chain })
        StartKit.click("用户协议弹框", R.id.user_argeemen_agree)
        // The default of true means that an absent commit-fail flag counts as not yet recorded, so
        // the wait only ends once the app writes false.
        assertTrue(AppRun.waitUntil { !KvStore.getBoolean("show_user_argeement_dialog_commit_fail", default = true) })
        // then the upgrade, the custom popup, the activity popup and the new user's free VIP
        assertTrue(AppRun.waitUntil { "升级新版" in StartKit.overlays() })
        StartKit.click("升级新版", R.id.img_close)
        assertTrue(AppRun.waitUntil { "自定义弹窗" in StartKit.overlays() })
        StartKit.click("自定义弹窗", R.id.get_shared_card_close)
        assertTrue(AppRun.waitUntil { main.supportFragmentManager.findFragmentByTag("christmas") != null })
        (main.supportFragmentManager.findFragmentByTag("christmas") as DialogChristmas).requireView()
            .findViewById<View>(R.id.image_christmas_context).performClick()
        assertTrue(AppRun.waitUntil { "领取VIP弹窗" in StartKit.overlays() })
        StartKit.click("领取VIP弹窗", R.id.receiver_vip)
        assertTrue(AppRun.waitUntil { "领取VIP成功弹窗" in StartKit.overlays() })
        // Every dialog must end in status 0 or 2 once the VIP success overlay has appeared.
        assertTrue(main.chainDone())
    }

    @Test
    fun noDialogWhenNothingIsDue() {
        // a user who agreed before, the app up to date, no popup on line, no activity popup
        StartKit.newUser()
        var agreed: Boolean? = null
        // Agreeing through requestPrivacyPolicy before the main screen launches keeps the consent
        // dialog out of the chain.
        PrivacyPolicyDialog.requestPrivacyPolicy { agreed = it }
        assertTrue(AppRun.waitUntil { agreed == true })
        version(DeviceInfo.osVersion)
        val main = AppRun.launch(MainActivity::class.java)
        assertTrue(AppRun.waitUntil { main.chainDone() })
        // Settling after chainDone gives a late overlay time to appear before the test asserts
        // that there is none.
        AppRun.settle(200)
        assertEquals(emptyList<String>(), StartKit.overlays().filter { it in chain })
        assertNull(main.supportFragmentManager.findFragmentByTag("christmas"))
        assertFalse(KvStore.getBoolean("show_user_argeement_dialog"))
    }
}
