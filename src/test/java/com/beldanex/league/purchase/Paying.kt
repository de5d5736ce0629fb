package com.beldanex.league.purchase

import android.content.IntentFilter
import app.net.ApiClient
import com.beldanex.league.AppRun
import com.beldanex.league.session.SessionManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** Paying in these tests: only the test's own calls pay an order (the server's markPaid, Alipay's answer). */
object Paying {
    /**
     * AppRun.login, then the session hears "need_user_update" (VIP changes) in this test too: SessionManager.manager
     * registers that receiver once, on the application of the first test in the JVM, and Robolectric gives each test
     * a new one.
     */
    fun login(phone: String) {
        AppRun.login(phone)
        val app = RuntimeEnvironment.getApplication()
        if (shadowOf(app).registeredReceivers.none { it.broadcastReceiver === SessionManager.manager })
            app.registerReceiver(SessionManager.manager, IntentFilter("need_user_update"))
    }

    fun tradeNo(orderInfo: String) = Regex("out_trade_no=([^&]+)").find(orderInfo)!!.groupValues[1]

    /** Alipay's answer when the user pays the order text it was handed: the order is paid at the server, then 9000. */
    fun payInAlipay(orderInfo: String): Map<String, String> {
        val no = tradeNo(orderInfo)
        StubServer.markPaid(no)
        return mapOf("resultStatus" to "9000", "memo" to "", "result" to """{"alipay_trade_app_pay_response":{"out_trade_no":"$no"}}""")
    }

    /** The test's own call as the logged-in user [phone] (an order is made there), then that order is paid. */
    fun orderAndPay(phone: String, method: ApiClient.HttpMethod, path: String, body: Map<String, Any?>): String {
        val before = StubServer.lastOrder(phone)
        var code: Int? = null
        ApiClient.request(method, path, body, true) { c, _, _ -> code = c }
        AppRun.waitUntil { code != null }
        val no = StubServer.lastOrder(phone)
        check(code == 0 && no != null && no != before) { "no order from $path: $code" }
        StubServer.markPaid(no!!)
        return no
    }
}
