/*
 * Robolectric tests of the Me tab and the screens behind its header. China time is the default
 * zone during each test, and the previous zone is put back afterwards. The tab test logs in, sets
 * a name and VIP through Calls, then clicks each row and checks which activity starts. The
 * personal-information test fills every field through popups, dialogs and the avatar picker's
 * result, then reads the saved user back from the server. The settings test covers cache size,
 * cache clearing and logging out; drag simulates a wheel swipe and toolbarButton finds a button by
 * its text.
 */
package com.beldanex.league.me

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import app.net.ApiClient.HttpMethod
import com.alibaba.fastjson.JSONObject
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.me.activity.AccountSettingActivity
import com.beldanex.league.me.activity.FeedBackActivity
import com.beldanex.league.me.activity.MeAttentionActivity
import com.beldanex.league.me.activity.OrderActivity
import com.beldanex.league.me.activity.PersonalInformationActivity
import com.beldanex.league.me.activity.QuestionActivity
import com.beldanex.league.me.fragment.MeFragment
import com.beldanex.league.me.fragment.dialog.DialogCitySelect
import com.beldanex.league.missioncenter.MissionCenterActivity
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity
import com.beldanex.league.session.SessionManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.zyyoona7.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.TimeZone

/** The Me tab and the screens behind its header: personal information and account settings. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    private lateinit var zone: TimeZone

    @Before
    fun chinaTime() { zone = AppRun.chinaTime() }

    @After
    fun deviceTime() = TimeZone.setDefault(zone)

    /**
     * Switches to tab 2 before reading the fragment there; requireView throws if that fragment's
     * view has not been created.
     */
    private fun meTab(main: MainActivity): View {
        main.setCurrentTab(2)
        return (main.getFragmentAt(2) as MeFragment).requireView()
    }

    @Test
    fun meTabShowsTheUserAndVipCardAndItsRowsOpenTheirScreens() {
        AppRun.login("13815000001")
        Calls.call(HttpMethod.PUT, "/api/user", mapOf("name" to "小明"))
        // Buys and pays the package, then waits until the session user is VIP.
        Calls.becomeVip()
        val main = AppRun.launch(MainActivity::class.java)
        val me = meTab(main)
        val days = me.findViewById<TextView>(R.id.text_vie_plan_vip_count)
        // The VIP day count and the row texts load after launch, so this waits until both are
        // shown.
        assertTrue(AppRun.waitUntil { days.text == "29" && AppRun.texts(me).contains("邀请好友") })
        assertEquals("小明", me.findViewById<TextView>(R.id.text_view_name).text)
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.text_view_vip).visibility)
        assertEquals(main.getString(R.string.user_vip1), me.findViewById<TextView>(R.id.text_view_vip_des).text)

        // Clears the starts made so far, so each click below is matched with its own start.
        Calls.drain(main)
        // the fixed rows by their titles
        fun row(title: String) = (21862..21867).first { me.findViewById<View>(it).findViewById<TextView>(R.id.me_item_title_tv).text.toString() == title }
        // Pairs each clickable view id with the activity it must start; some ids are fixed and
        // others are rows found by their title.
        val opens = listOf(2 * 1 + 100 to NewPurchaseActivity::class.java, row("我的福利") to CheckRedemptionCodeActivity::class.java,
            row("我的关注") to MeAttentionActivity::class.java, row("我的课程") to OrderActivity::class.java,
            row("训练问答") to QuestionActivity::class.java, row("意见反馈") to FeedBackActivity::class.java,
            R.id.profile_image to PersonalInformationActivity::class.java, R.id.image_view_setting to AccountSettingActivity::class.java,
            R.id.image_view_task to MissionCenterActivity::class.java)
        for ((id, screen) in opens) {
            me.findViewById<View>(id).performClick()
            // started reads through nextStartedActivity, which consumes the intent, so the next
            // click is checked against a fresh entry.
            assertEquals(screen.name, Calls.started(main))
        }
        // This row opens the assistant dialog rather than an activity.
        me.findViewById<View>(row("课程助手")).performClick()
        AppRun.settle(100)
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_add_assistant) != null)
    }

    @Test
    fun personalInformationSavesNameSexBirthdayCityAndAnUploadedAvatar() {
        AppRun.login("13815000002")
        // Granted before launch, so the avatar step runs with the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val info = AppRun.launch(PersonalInformationActivity::class.java)
        info.findViewById<EditText>(R.id.edit_text_personal_information_name).setText("阿强")

        info.findViewById<View>(R.id.linear_gender).performClick()
        // The gender choice is a popup window, reached through the application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.btn_male).performClick()
        AppRun.settle(200)
        assertEquals(info.getString(R.string.male), info.findViewById<TextView>(R.id.text_view_personal_information_gender).text)

        info.findViewById<View>(R.id.linear_birthday).performClick()
        val dateDialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // DatePicker months count from 0, so 4 is May, and the field reads 1990-5-3 without zero
        // padding.
        dateDialog.findViewById<DatePicker>(R.id.datePicker).updateDate(1990, 4, 3)
        dateDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppRun.settle(100)
        assertEquals("1990-5-3", info.findViewById<TextView>(R.id.text_view_personal_information_birthday).text)

        info.findViewById<View>(R.id.linear_place).performClick()
        AppRun.settle(200)
        // The city picker is a dialog fragment shown under the tag city_select.
        val city = info.supportFragmentManager.findFragmentByTag("city_select") as DialogCitySelect
        val provinces = (city.requireView().findViewById<ViewGroup>(R.id.city_picker_view)).getChildAt(0) as WheelView<*>
        // Swipes the province wheel up by 2.2 sevenths of its height, which must land on the
        // province asserted below.
        drag(provinces, -2.2f * provinces.height / 7)
        city.requireView().findViewById<View>(R.id.select_ok).performClick()
        assertEquals("GuangdongGuangzhou", info.findViewById<TextView>(R.id.text_view_personal_information_place).text)

        info.findViewById<View>(R.id.linear_profile).performClick()
        AppRun.settle(200)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.album).performClick()
        // Reading the request consumes it; 188 is the request code the album picker's result must
        // carry.
        val picker = shadowOf(info).nextStartedActivityForResult
        assertEquals(188, picker.requestCode)
        val file = File(info.cacheDir, "avatar.png")
        // A real 8×8 PNG, so the upload has a readable image.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Marked as cropped, with cutPath pointing at that file.
        val media = LocalMedia().apply { isCut = true; cutPath = file.path }
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // The upload finishes after the result is handled and stores the returned URL in params
        // under head_img_url.
        assertTrue(AppRun.waitUntil { info.params["head_img_url"] != null })

        // Save is a toolbar button, found by its text.
        toolbarButton(info, info.getString(R.string.me_store)).performClick()
        assertTrue(AppRun.waitUntil { info.isFinishing })
        assertEquals(info.getString(R.string.updata_success), ShadowToast.getTextOfLatestToast())
        val user = Calls.call(HttpMethod.GET, "/api/user") as JSONObject
        // Sex is stored as 1 for the male choice made above.
        assertEquals(listOf("阿强", 1, "1990-5-3", "GuangdongGuangzhou"), listOf("name", "sex", "birth_date", "city").map { user[it] })
        assertTrue(user.getString("head_img_url").startsWith("http://cdn.example/upload/"))
    }

    @Test
    fun accountSettingsShowsAndClearsTheCacheAndLogOutAsksToLogInAgain() {
        AppRun.login("13815000003")
        val main = AppRun.launch(MainActivity::class.java)
        // A 3 MiB file in a subfolder, so the size shown must be at least 3.0.
        File(main.cacheDir, "h15").apply { mkdirs() }.resolve("big").writeBytes(ByteArray(3 * 1024 * 1024))
        Calls.drain(main)
        meTab(main).findViewById<View>(R.id.image_view_setting).performClick()
        val settings = AppRun.follow(main) as AccountSettingActivity
        val cache = settings.findViewById<TextView>(R.id.text_view_cache)
        // The shown text is the failure message, so a failure reports what was displayed.
        assertTrue(cache.text.toString(), cache.text.removeSuffix("M").toString().toDouble() >= 3.0)

        settings.findViewById<View>(R.id.linear_clear_cache).performClick()
        // Checked at once, with no wait, so clearing and the label update both happen within the
        // click.
        assertEquals("0.00M", cache.text)
        assertFalse(File(main.cacheDir, "h15").exists())
        assertEquals(settings.getString(R.string.clear_cache_successfully), ShadowToast.getTextOfLatestToast())

        settings.findViewById<View>(R.id.text_view_exit).performClick()
        // Logging out clears the login state and the token, finishes settings and starts the
        // pre-login screen from main.
        assertFalse(SessionManager.manager.isLoggedIn())
        assertEquals(null, SessionManager.manager.getToken())
        assertTrue(settings.isFinishing)
        assertEquals(PreLoginActivity::class.java.name, Calls.started(main))
    }

    /**
     * Sends a touch down, a move by dy after 50 ms and an up after 100 ms. All three are at x 10,
     * start from y 100 and share one down time, so the view sees one continuous swipe.
     */
    private fun drag(view: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, 100f + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, 100f + dy, 0))
    }

    /**
     * Searches the toolbar depth first for a Button whose text equals the given one; the !! throws
     * if none is found.
     */
    private fun toolbarButton(activity: Activity, text: String): Button {
        fun find(v: View): Button? = if (v is Button && v.text == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(activity.findViewById(R.id.toolbar))!!
    }
}
