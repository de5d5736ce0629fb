/*
 * Rebroadcasts a date change as the "all_date_change" action through
 * AppTextUtil.sendPackageBroadcast when the registrar calls back; reset does nothing.
 */
package app.common2

import app.log.AppTextUtil
import app.util.LifecycleRegistrar

import com.beldanex.league.base.FitApplication

class DateChangeNotifier : LifecycleRegistrar.Callback {
    override fun broadcastDateChange() {
        val app = FitApplication.getInstance()
        val msg = AppTextUtil.newIntentAction("all_date_change")
        AppTextUtil.sendPackageBroadcast(app, msg, msg)
    }

    override fun reset() {

    }
}
