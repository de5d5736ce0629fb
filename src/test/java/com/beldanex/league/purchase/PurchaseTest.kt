/*
 * Robolectric tests of buying: the purchase page, the older purchase page, the voice assistant's
 * charge message, Alipay's result codes and the order-status re-checks. purchasePage logs in,
 * opens the page as from the "我的" entry and waits for its packages. Orders are paid only by the
 * test itself: by Paying.payInAlipay set with PayTask.setTestPayment, or by StubServer.markPaid.
 * The @After hook resets Alipay's answer with setTestResult(null). StartKit.overlays() is read to
 * check the result overlay shown after paying.
 */
package com.beldanex.league.purchase

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient
import app.pay.order.AlipayPayTask
import app.pay.order.OrderManager
import com.alipay.sdk.app.PayTask
import com.baidu.duer.botsdk.BotSdk
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.session.SessionManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.beldanex.league.start.StartKit
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @After
    fun alipayAnswersNotPaid() = PayTask.setTestResult(null)

    /** The purchase page as CourseNavigator.openPurchasePage opens it, once its packages are in. */
    private fun purchasePage(phone: String): NewPurchaseActivity {
        AppRun.login(phone)
        val page = AppRun.launch(NewPurchaseActivity::class.java, Intent().putExtra("entry", "我的"))
        // The wait's result is not asserted. An empty package list fails later, at the first view
        // lookup.
        AppRun.waitUntil { page.packageList.isNotEmpty() }
        AppRun.settle(300)
        return page
    }

    /**
     * True while the waiting-order-confirmed text is on screen, so a finished check is recognised
     * by this text going away.
     */
    private fun confirming(page: NewPurchaseActivity) = page.getString(R.string.waiting_order_confirmed) in AppRun.texts(page)

    @Test
    fun purchasePageShowsUserPackagesBuyersAndAnUnpaidOrderStaysUnpaid() {
        val phone = "13814000010"
        val page = purchasePage(phone)
        val shown = AppRun.texts(page)
        assertTrue(shown.toString(), shown.containsAll(listOf("未开通会员", "登录手机号:$phone", "月卡", "拼团年卡")))
        // The first argument is the failure message.
        assertFalse("the year package without group is held aside", "年卡" in shown)
        // the group year card: its two options and the list of who bought
        (page.findViewById<RecyclerView>(R.id.new_purchase_rv)).getChildAt(1).performClick()
        val year = { AppRun.texts(page.findViewById<View>(R.id.year_vip_layout)) }
        // the buyers come by their own call
        assertTrue(AppRun.waitUntil { year().any { it.endsWith("刚刚拼团成功！") } })
        assertTrue(year().toString(), year().containsAll(listOf("¥ 158.0", "¥ 198.0")))
        // While the group card is selected, the page's own bottom buy button is hidden.
        assertEquals(View.GONE, page.findViewById<View>(R.id.new_purchase_bottom_button).visibility)

        page.findViewById<View>(R.id.purchase_read_layout).performClick()
        // After one tap on purchase_read_layout, buying is refused with the agreement toast and no
        // order reaches the server.
        page.findViewById<View>(R.id.vip_year_group_layout).performClick()
        AppRun.settle(300)
        assertEquals(page.getString(R.string.pay_agree_agreement_note), ShadowToast.getTextOfLatestToast())
        assertNull(StubServer.lastOrder(phone))

        page.findViewById<View>(R.id.purchase_read_layout).performClick()
        // After a second tap on purchase_read_layout, the same buy makes an order.
        page.findViewById<View>(R.id.vip_year_group_layout).performClick()
        // Waits for the order to exist and for the confirming text to clear. No payment answer was
        // set, so the order stays unpaid.
        assertTrue(AppRun.waitUntil { StubServer.lastOrder(phone) != null && !confirming(page) })
        AppRun.settle(300)
        assertTrue(AppRun.texts(page).contains("未开通会员"))
        assertFalse(SessionManager.manager.getCurrentUser()!!.isVip)
        // The unpaid order leaves the page unchanged and shows a single failure overlay.
        assertEquals(listOf("支付失败"), StartKit.overlays())
    }

    @Test
    fun paidOrderShowsTheVipDateOnThePage() {
        val page = purchasePage("13814000011")
        // Set before the tap, so this order is paid at StubServer and Alipay answers 9000.
        PayTask.setTestPayment(Paying::payInAlipay)
        page.findViewById<View>(R.id.new_purchase_bottom_button).performClick()
        assertTrue(AppRun.waitUntil { page.findViewById<View>(R.id.user_vip_date).visibility == View.VISIBLE })
        assertTrue(SessionManager.manager.getCurrentUser()!!.isVip)
        assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).any { it.startsWith("会员有效期至") })
        assertEquals(listOf("购买成功"), StartKit.overlays())
    }

    @Test
    fun olderPurchasePageListsPackagesAndGrantsVipOnlyWhenPaid() {
        val phone = "13814000012"
        AppRun.login(phone)
        val page = AppRun.launch(PurchaseActivity::class.java)
        AppRun.waitUntil { page.packageList != null }
        // The older page lays out three package items, and the price reads U+FFE5 (fullwidth yen
        // sign) followed by 30.
        assertEquals(3, page.findViewById<LinearLayout>(R.id.purchase_item_layout).childCount)
        assertEquals("\uFFE530", page.findViewById<android.widget.TextView>(R.id.purchase_price_tv).text.toString())

        page.findViewById<View>(R.id.purchase_button).performClick()
        assertTrue(AppRun.waitUntil { StubServer.lastOrder(phone) != null })
        // The first tap has no payment answer set. After 500 ms the user is still not VIP.
        AppRun.settle(500)
        assertFalse(SessionManager.manager.getCurrentUser()!!.isVip)

        // The second tap, now with a payment answer, is expected to make the user VIP.
        PayTask.setTestPayment(Paying::payInAlipay)
        page.findViewById<View>(R.id.purchase_button).performClick()
        assertTrue(AppRun.waitUntil { SessionManager.manager.getCurrentUser()!!.isVip })
    }

    @Test
    fun voiceAssistantChargeReloadsThePageAndOpensTheGroupOfTheYearPackage() {
        val phone = "13814000013"
        val page = purchasePage(phone)
        // the DuerOS host's charge message (520), sent to the SDK the app set up at its start as the host's messenger does
        val host = Messenger(BotSdk.getInstance().impl.IncomingHandler(Looper.getMainLooper()))
        val charge = """{"purchaseResult":"SUCCESS","baiduOrderReferenceId":"b1","sellerOrderId":"s1","message":"ok",
            "authorizationDetails":{"authorizationAmount":{"amount":"30","currencyCode":"CNY"},
            "capturedAmount":{"amount":"30","currencyCode":"CNY"},"creationTimestamp":1}}"""
        // A lambda, so the same charge message (what 520, payload bundle) can be sent twice.
        val charged = { host.send(Message.obtain(null, 520).apply { data = Bundle().apply { putString("payload", charge) } }) }
        // a month card charged through the assistant: the page reloads for the VIP user
        Paying.orderAndPay(phone, ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to 1, "coupon_id" to 0))
        charged()
        assertTrue(AppRun.waitUntil { page.findViewById<View>(R.id.user_vip_date).visibility == View.VISIBLE })
        assertEquals("恭喜购买成功 快去上课锻炼吧~", ShadowToast.getTextOfLatestToast())
        // the group year package (21) bought on the page: its charge opens the page of the group the order opened (the
        // user's own earlier group order fills a group another test left open, and the user joins none of their own)
        Paying.orderAndPay(phone, ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to 21, "coupon_id" to 0))
        page.findViewById<RecyclerView>(R.id.new_purchase_rv).getChildAt(1).performClick()
        PayTask.setTestPayment(Paying::payInAlipay)
        page.findViewById<View>(R.id.vip_year_group_layout).performClick()
        assertTrue(AppRun.waitUntil { "购买成功" in StartKit.overlays() })
        // Clears earlier started activities, so the peek below only sees one started after the
        // charge.
        shadowOf(page).clearNextStartedActivities()
        charged()
        assertTrue(AppRun.waitUntil { shadowOf(page).peekNextStartedActivity() != null })
        val url = shadowOf(page).nextStartedActivity.getStringExtra("url")!!
        // The url must end with a group_id without leading zero, a token of word characters, and
        // from=xiaodu.
        assertTrue(url, Regex("groupDetails.html\\?group_id=[1-9]\\d*&token=\\w+&from=xiaodu$").containsMatchIn(url))
    }

    /** Alipay's answer: 8000 a timeout, 6001 (the user left) nothing, anything else or a paid answer without its order a failure. */
    @Test
    fun alipayResultBranches() {
        // A plain Activity is the context AlipayPayTask gets.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val timeout = activity.getString(R.string.pay_check_timeout)
        val error = activity.getString(R.string.pay_error)
        // Four Alipay answers, each paired with the toast expected for it. 6001 expects none.
        for ((answer, toast) in listOf(mapOf("resultStatus" to "8000") to timeout, mapOf("resultStatus" to "6001") to null,
                mapOf("resultStatus" to "4000") to error, mapOf("resultStatus" to "9000", "result" to "{}") to error)) {
            // Toasts are cleared for each case, so a null expectation is not met by the previous
            // case's toast.
            ShadowToast.reset()
            PayTask.setTestResult(answer)
            var paid: Boolean? = null
            // The callback may come after run() returns, hence the wait that follows.
            AlipayPayTask(activity, "out_trade_no=1", { ok, _ -> paid = ok }).run()
            assertTrue(AppRun.waitUntil(1000) { paid != null })
            // Every answer must report false. The message names the answer that failed.
            assertEquals(answer.toString(), listOf(false, toast), listOf(paid, ShadowToast.getTextOfLatestToast()))
        }
    }

    /** The order check: up to six re-checks 500 ms apart, counted per check, so a later check retries again. */
    @Test
    fun orderCheckRetriesSixTimesForEveryCheck() {
        val phone = "13814000014"
        AppRun.login(phone)
        // The order is made at the server but never marked paid, so the first check runs out of
        // re-checks.
        AppRun.call(ApiClient.HttpMethod.POST, "/api/order", mapOf("course_pack_id" to 1, "coupon_id" to 0))
        val no = StubServer.lastOrder(phone)!!
        var first: Boolean? = null
        val start = System.currentTimeMillis()
        OrderManager.queryOrderStatus(no) { ok, _ -> first = ok }
        assertTrue(AppRun.waitUntil(6000) { first != null })
        assertFalse(first!!)
        // Six re-checks 500 ms apart take at least 3000 ms.
        assertTrue(System.currentTimeMillis() - start >= 6 * 500)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pay_check_timeout), ShadowToast.getTextOfLatestToast())

        // paid while the second check is re-checking
        var second: Boolean? = null
        OrderManager.queryOrderStatus(no) { ok, _ -> second = ok }
        // About 700 ms in, the second check is re-checking when the order is marked paid, and it
        // is expected to report true.
        AppRun.settle(700)
        StubServer.markPaid(no)
        assertTrue(AppRun.waitUntil(6000) { second != null })
        assertTrue(second!!)
    }
}
