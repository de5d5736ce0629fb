/*
 * Sends registration and purchase events as Bundles of string and int fields to
 * PlatformScheduler.a, and for purchases also pushes custom properties to StatSdk. Callers reach
 * the shared instance through getInstance, which hands it out for only one channel value and
 * returns null for every other, so each call site must handle null.
 */
package app.util

import android.content.Context
import android.os.Bundle
import com.google.android.exoplayer2.scheduler.PlatformScheduler
import com.umeng.analytics.AnalyticsConfig
import com.beldanex.league.base.FitApplication
import app.stat.sdk.core.setup.StatSdk
import java.util.HashMap

class AnalyticsReporter private constructor(val context: Context) {

    companion object {

        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AnalyticsReporter(FitApplication.getInstance())
        }

        /**
         * The context is only used to read the channel; the singleton itself is built once, from
         * the FitApplication instance, on first access under a synchronized lazy.
         */
        fun getInstance(context: Context): AnalyticsReporter? {
            return if (AnalyticsConfig.getChannel(context) == "toutiao") {
                lazyInstance.value
            } else {
                null
            }
        }
    }

    /**
     * The method field is left out when blank, while is_success is always sent as the text yes or
     * no.
     */
    fun reportRegister(method: String, isSuccess: Boolean) {

        val bundle = Bundle()
        if (!method.isNullOrBlank()) {
            bundle.putString("method", method)
        }
        bundle.putString("is_success", if (isSuccess) "yes" else "no")

        PlatformScheduler.a("register", bundle)
    }

    fun reportPurchase(name: String, isSuccess: Boolean, amount: Int) {
        val bundle = Bundle()

        if (!null.isNullOrBlank()) {
            bundle.putString("content_type", null)
        }

        if (!name.isNullOrBlank()) {
            bundle.putString("content_name", name)
        }

        if (!null.isNullOrBlank()) {
            bundle.putString("content_id", null)
        }

        bundle.putInt("content_num", 1)

        if (!"支付宝".isNullOrBlank()) {
            bundle.putString("payment_channel", "支付宝")
        }

        if (!null.isNullOrBlank()) {
            bundle.putString("currency", null)
        }
        bundle.putString("is_success", if (isSuccess) "yes" else "no")
        bundle.putInt("currency_amount", amount)

        PlatformScheduler.a("purchase", bundle)

        val extras = HashMap<String, Any>()
        extras["is_paid"] = true
        if (isSuccess) {
            // A successful purchase adds the amount to StatSdk.baseAmount, e.g. amount 30 with
            // base 70 sends 100; a failed one sends only is_paid.
            extras["total_currency_amount"] = amount + StatSdk.baseAmount
        }

        StatSdk.setCustomProperties(extras)
    }



}
