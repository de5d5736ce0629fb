/*
 * Runs an Alipay payment for a course package. askOrder posts the package id to the server and
 * passes the returned order string to startPay. startPay calls PayTask.payV2 on a new thread and
 * hands the result to ViewUtils.post; for status "9000" or "6004" it reads out_trade_no and has
 * checkOrder poll the server. Each outcome shown ends in a toast, a delegate call, or both, and
 * the delegate receives true only when the server reports the order as 1.
 */
package com.beldanex.league.pay

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.sdk.app.PayTask
import com.beldanex.league.R
import com.beldanex.league.network.EmptyModel
import com.beldanex.league.network.NetworkManager
import com.beldanex.league.utils.LogUtils
import com.beldanex.league.utils.ViewUtils

object AlipayHelper {

    /**
     * Counts delayed re-polls in checkOrder; because this is an object, every order shares one
     * counter.
     */
    private var queryCount = 0

    fun askOrder(activity: Activity, packageId: Long, delegate: (priceChanged: Boolean) -> Unit) {
        NetworkManager.httpRequest(
            NetworkManager.HttpMethod.POST,
            "/api/order",
            mapOf("course_pack_id" to packageId),
            delegate = object : NetworkManager.RequestDelegate {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    val s = data as? String
                    // A null or non-String data gives length 0, so the !! below only runs on a
                    // non-empty string; otherwise the server msg, or pay_error if msg is null, is
                    // shown.
                    if (code == 0 && (s?.length ?: 0) > 0) {
                        startPay(activity, s!!, delegate)
                    } else {
                        val text = msg ?: activity.getString(R.string.pay_error)
                        ViewUtils.showToast(text)
                    }
                }
            })
    }

    fun startPay(activity: Activity, orderInfo: String, delegate: (priceChanged: Boolean) -> Unit) {
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            // The result is handled through ViewUtils.post, not on the payment thread that
            // produced it.
            ViewUtils.post(Runnable {
                val payResult = PayResult(result)
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.result
                val resultStatus = payResult.resultStatus
                LogUtils.e("resultStatus-------------------$resultStatus")
                when (resultStatus) {
                    // 判断resultStatus 为9000则代表支付成功
                    "9000", // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    "6004" -> {
                        // Only these two statuses read result["result"]; the cast throws
                        // ClassCastException if the parsed value is not a JSON object.
                        val resultInfo = JSON.parse(result["result"]) as JSONObject
                        val obj = resultInfo.get("alipay_trade_app_pay_response")
                        val s = (obj as? JSONObject)?.get("out_trade_no") as? String
                        // A missing response object or trade number ends with the error toast and
                        // delegate(false), with no polling.
                        if ((s?.length ?: 0) > 0) {
                            checkOrder(s!!, delegate)
                        } else {
                            ViewUtils.showToast(activity.getString(R.string.pay_error))
                            delegate(false)
                        }
                    }
                    else -> {
                        // The delegate gets false first. "8000" shows the timeout toast, "6001"
                        // shows nothing, and any other status shows pay_error.
                        delegate(false)
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ViewUtils.showToast(activity.getString(R.string.pay_check_timeout))
                        } else if (!TextUtils.equals(resultStatus, "6001")) {
                            ViewUtils.showToast(activity.getString(R.string.pay_error))
                        }
                    }
                }
            })
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    fun checkOrder(tradeNumber: String, delegate: (priceChanged: Boolean) -> Unit) {
        LogUtils.w("ttttttttttt  $tradeNumber")
        NetworkManager.httpRequest(
            NetworkManager.HttpMethod.GET,
            "/api/order",
            mapOf("out_trade_no" to tradeNumber),
            delegate = object : NetworkManager.RequestDelegate {
                override fun requestFinished(code: Int, data: Any?, msg: String?) {
                    // Success needs code 0 and data equal to the Int 1; null or non-Int data
                    // counts as 0 and falls to the retry branch.
                    if (code == 0 && (data as? Int ?: 0) == 1) {
                        delegate(true)
                        ViewUtils.showToast(R.string.purchase_succ)
                    } else {
                        // Starting from 0, retries run while queryCount is 0 through 5. That gives
                        // six retries and seven queries in all, then the timeout toast.
                        if (queryCount > 5) {
                            delegate(false)
                            ViewUtils.showToast(R.string.pay_check_timeout, false)
                        } else {
                            // poll the order status again after a short delay
                            queryCount++
                            ViewUtils.postDelayed(Runnable {
                                checkOrder(tradeNumber, delegate)
                            }, 500L)
                        }
                    }
                }
            })
    }
}
