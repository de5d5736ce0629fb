package com.beldanex.league.purchase

import app.net.ApiClient
import com.beldanex.league.AppRun
import server.StubServer

/** Paying in these tests: only the test's own calls pay an order (the server's markPaid, Alipay's answer). */
object Paying {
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
        val code = AppRun.call(method, path, body).first
        val no = StubServer.lastOrder(phone)
        check(code == 0 && no != null && no != before) { "no order from $path: $code" }
        StubServer.markPaid(no!!)
        return no
    }
}
