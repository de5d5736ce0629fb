/*
 * Runs an Alipay app payment for a server-issued order string and turns the SDK's result into a
 * callback. run blocks on the SDK call on whatever thread runs it, then hands result handling to
 * ToastHelper.post. Codes 9000 and 6004 go on to OrderManager.queryOrderStatus, while every other
 * code reports false with an empty string.
 */
package app.pay.order

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import app.util.ToastHelper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.beldanex.league.R

class AlipayPayTask(private val activity: Activity, private val orderInfo: String, private val delegate: (Boolean, String) -> Unit) : Runnable {
    override fun run() {
        // payV2 blocks until the Alipay flow returns and yields a map keyed by names such as
        // resultStatus and result; true asks the SDK to show its loading UI.
        val payResult = PayTask(activity).payV2(orderInfo, true)
        ToastHelper.post(Runnable {
            // Stays null when the map has no resultStatus key; a null status then reaches the else
            // branch and, not being 6001, shows pay_error.
            var resultStatus: String? = null
            payResult.keys.forEach { key ->
                when {
                    TextUtils.equals(key, "resultStatus") -> resultStatus = payResult[key]
                    TextUtils.equals(key, "result") -> {
                        payResult[key]
                    }
                    TextUtils.equals(key, "memo") -> {
                        payResult[key]
                    }
                    else -> {
                    }
                }
            }

            Log.e("fit","resultStatus-------------------$resultStatus")
            when {
                // Both codes defer to the server status query, keyed by out_trade_no from the
                // result JSON; the delegate gets that trade number (the page looks its group up by it).
                TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "6004") -> {
                    val jsonElement = JSON.parse(payResult["result"]) as JSONObject
                    // Safe casts make this null when the response object or its out_trade_no is
                    // missing or not a string, and the length check treats that like an empty
                    // number.
                    val tradeNumber = ((jsonElement["alipay_trade_app_pay_response"] as? JSONObject)?.get("out_trade_no") as? String)
                    when((tradeNumber?.length ?: 0) > 0)
                    {
                        true -> OrderManager.queryOrderStatus(tradeNumber!!) { ok, _ -> delegate(ok, tradeNumber) }
                        else -> {
                            ToastHelper.show(activity.getString(R.string.pay_error), true)
                            delegate(false, "")
                        }
                    }
                }
                else -> {
                    // The delegate hears of the failure before any toast: 8000 shows the timeout
                    // text, 6001 shows nothing, and 4000 or any other code shows pay_error.
                    delegate(false, "")

                    when
                    {
                        TextUtils.equals(resultStatus, "8000") -> ToastHelper.show(activity.getString(R.string.pay_check_timeout), true)
                        !TextUtils.equals(resultStatus, "6001") -> ToastHelper.show(activity.getString(R.string.pay_error), true)
                    }
                }
            }
        })
    }
}
