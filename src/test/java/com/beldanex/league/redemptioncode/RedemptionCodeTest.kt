/*
 * Robolectric tests drive the redemption-code screen end to end. Each test logs in its own phone
 * number through AppRun and launches CheckRedemptionCodeActivity. It then feeds codes through
 * submit, which types the code, clicks submit and waits for a tip text or a dialog. For a valid
 * code, the test checks the result dialog's day count, the VIP flag on the session user and the
 * entry on the history screen, in that order. The other tests check the tip shown for each refused
 * code and for a request made with a token the server rejects.
 */
package com.beldanex.league.redemptioncode

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beldanex.league.AppRun
import com.beldanex.league.AppRun.noAnimation
import com.beldanex.league.R
import com.beldanex.league.purchase.Paying
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RedemptionCodeTest {
    /**
     * Login runs before launch, so the activity is created with the session already in place.
     */
    private fun screen(phone: String): CheckRedemptionCodeActivity {
        AppRun.login(phone)
        return AppRun.launch(CheckRedemptionCodeActivity::class.java)
    }

    /** Submits [code] and returns the tip shown for it. */
    private fun submit(screen: CheckRedemptionCodeActivity, code: String): String {
        // Clearing the tip and dismissing the previous dialog lets the wait below tell this
        // submission's outcome from the last one; without this, a repeated call would return the
        // earlier tip at once.
        screen.tipView.text = ""
        ShadowDialog.getLatestDialog()?.dismiss()
        screen.findViewById<EditText>(R.id.code_input).setText(code)
        screen.findViewById<View>(R.id.submit_button).performClick()
        // The result of waitUntil is ignored, so on timeout the method returns whatever tip is
        // showing, which may be empty.
        AppRun.waitUntil { screen.tipView.text.isNotEmpty() || ShadowDialog.getLatestDialog()?.isShowing == true }
        return screen.tipView.text.toString()
    }

    @Test
    fun validCodeShowsItsDaysExtendsVipAndIsListedInTheHistory() {
        val screen = screen("13814000001")
        submit(screen, "tt30days")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(screen.getString(R.string.redemption_result_days, 30), dialog.findViewById<TextView>(R.id.redemption_result_days).text.toString())
        // the app's own need_user_update receiver fetches the user again
        assertTrue(AppRun.waitUntil { SessionManager.manager.getCurrentUser()?.isVip == true })

        dialog.findViewById<View>(R.id.redemption_result_close).performClick()
        screen.findViewById<View>(R.id.info).performClick()
        // The intent that the info button started is replayed into a controller built by hand, so
        // the refresh layout's animation can be switched off between create and start.
        val controller = Robolectric.buildActivity(RedemptionHistoryActivity::class.java, shadowOf(screen).nextStartedActivity).create()
        // the pull-to-refresh animation runs on the clock, which stands still while Robolectric runs the looper
        controller.get().getRefreshLayout()!!.noAnimation()
        val history = controller.start().resume().visible().get()
        assertTrue(AppRun.waitUntil { "30天会员兑换码" in AppRun.texts(history) })
    }

    @Test
    fun usedUnknownExpiredAndEmptyCodesGetTheirMessages() {
        val screen = screen("13814000002")
        submit(screen, "TT7DAYS")
        // The first TT7DAYS submission above redeems the code, so the second submission of the
        // same code gets the used-code message.
        assertEquals("兑换码已被使用", submit(screen, "TT7DAYS"))
        assertEquals("兑换码不存在", submit(screen, "NOSUCHCODE"))
        assertEquals("兑换码已过期", submit(screen, "TTOLD2020"))
        assertEquals(screen.getString(R.string.redeem_code_empty), submit(screen, ""))
    }

    @Test
    fun aCodeOutsideTheCodeErrorsGetsTheGeneralTip() {
        val screen = screen("13814000003")
        // A token the server does not accept makes the request fail outside the code-specific
        // errors, and the screen then shows the general error tip.
        SessionManager.manager.setToken("expired")
        assertEquals(screen.getString(R.string.redemption_error_tip), submit(screen, "TT30DAYS"))
    }
}
