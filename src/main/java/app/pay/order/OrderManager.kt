/*
 * Creates course-pack orders on the server and later checks their payment status.
 * submitCoursePackOrder posts the order, then starts an AlipayPayTask on a new thread with the
 * returned order string. That task later calls queryOrderStatus, which asks the order endpoint by
 * trade number. On a failed reply it retries through ToastHelper.postDelayed and the single
 * retryCount, until the server answers or the retries run out.
 */
package app.pay.order

import android.app.Activity
import app.common2.AppConfig
import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.model.AlipayResultBean
import com.beldanex.league.network.EmptyModel

object OrderManager {
    fun submitCoursePackOrder(activity: Activity, coursePackId: Long, couponCfgId: Int, delegate: (Boolean, String) -> Unit)
    {
        ApiClient.post("/api/order", mapOf("course_pack_id" to coursePackId, "coupon_id" to couponCfgId), modelClass = EmptyModel::class, callback = object : ApiClient.RequestCallback {
            override fun requestFinished(result: Int, data: Any?, msg: String?) {
                // Only a zero result carrying a non-empty string starts payment; any other outcome
                // falls through to the toast alone, and the delegate is not called.
                if(result == 0)
                {
                    (data as? String)?.let { orderInfo ->
                        if(orderInfo.isNotEmpty())
                        {
                            // Payment runs on its own thread because the SDK call inside
                            // AlipayPayTask blocks.
                            Thread(AlipayPayTask(activity, orderInfo, delegate)).start()
                            return
                        }
                    }
                }
                ToastHelper.show(msg ?: activity.getString(R.string.pay_error), true)
            }
        })
    }

    // Number of status queries retried so far for the current check; reset when a check ends.
    @JvmField
    var retryCount: Int = 0

    fun queryOrderStatus(tradeNumber: String, delegate: (Boolean, String) -> Unit) {
        ApiClient.get("/api/order", mapOf("out_trade_no" to tradeNumber), modelClass = AlipayResultBean::class, callback = object : ApiClient.RequestCallback {
            override fun requestFinished(result: Int, data: Any?, msg: String?) {
                when (result) {
                    0 -> {
                        // A successful reply clears the counter, so a later check starts its
                        // retries from zero.
                        retryCount = 0
                        val bean = data as? AlipayResultBean
                        // A null createStatus counts as 0, so the delegate still gets true, but
                        // with an empty string.
                        if (bean != null && (bean.createStatus ?: 0) == 1)
                        {
                            // Every "ID" in the template is replaced by the group id, with null
                            // written as 0; for groupId 42 each "ID" becomes "42".
                            delegate(true, AppConfig.ApiConfig.groupDetailUrl.replace("ID", "${bean.groupId ?: 0}"))
                        }
                        else
                        {
                            delegate(true, "")
                        }
                    }
                    else -> {
                        // Starting from 0, six retries run 500 ms apart before false is reported.
                        if (retryCount > 5)
                        {
                            retryCount = 0
                            delegate(false, "")
                            ToastHelper.show(R.string.pay_check_timeout, false)
                        }
                        else
                        {
                            retryCount++
                            // Query the status again after a short delay
                            val mPayTask = Runnable { queryOrderStatus(tradeNumber, delegate) }
                            ToastHelper.postDelayed(mPayTask, 500)
                        }
                    }
                }
            }
        })
    }
}
