/*
 * Receives the outcome of a package purchase with a group URL string. It always dismisses the
 * loading view. On success it either shows a toast or opens `WebActivity` at the group URL with
 * the user's token appended. It then forces a refresh of the activity dot, reports the purchase,
 * reloads the packages, and broadcasts "need_user_update" with `vip_changed` so user data is
 * fetched again. On failure it only reports the failed purchase.
 */
package app.purchase

import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.device.ShareStatusManager
import app.util.AnalyticsReporter
import app.util.ToastHelper
import com.beldanex.league.base.FitApplication
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.session.SessionManager
import com.beldanex.league.web.WebActivity
import kotlin.jvm.functions.Function2

class PurchaseResultHandler (val activity: NewPurchaseActivity, val coursePackage: CoursePackage) : Function2<Boolean, String, Unit> {
    override fun invoke(result: Boolean, group: String) {
        activity.dismissLoading()
        if (result) {
            if (group.isEmpty()) {
                ToastHelper.showToast("恭喜购买成功 快去上课锻炼吧~", true)
            } else {
                Log.e("fit", "-----group==" + group);
                // The token is appended straight after `group`, so `group` must already end where
                // the token belongs.
                val url = group+ SessionManager.manager.user.getToken();
                val intent = Intent(activity, WebActivity::class.java);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }

            ShareStatusManager.fetchActivityDot(forceRefresh = true);
            // `toInt` drops any fraction of the price in the report.
            AnalyticsReporter.getInstance(activity)?.reportPurchase(coursePackage.name, true, coursePackage.price.toInt());
            activity.loadPackages();

            val forUserUpdate = Bundle();
            forUserUpdate.putBoolean("vip_changed", true);
            val app = FitApplication.getInstance()
            val intent = Intent("need_user_update");
            // Limiting the broadcast to this app's package means only its own receivers get it.
            intent.setPackage(app.packageName);
            intent.putExtras(forUserUpdate);
            app.sendBroadcast(intent);
        } else {
            AnalyticsReporter.getInstance(activity)?.reportPurchase(coursePackage.name, false, coursePackage.price.toInt());
        }
    }
}
