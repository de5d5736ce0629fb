/*
 * Handles clicks on the purchase screen, choosing a branch by action code and working on the
 * owning NewPurchaseActivity. Codes 0 to 2 start a purchase through onBuyClick, and 3 to 5 open
 * WebActivity with the register, secret or VIP-pay URL from ApiUrls.ServerConfig. Code 6 toggles
 * agreementAccepted and swaps the checkbox image to match. Code 7 shows the rule overlay for the
 * package at selectedIndex. Every click ends with the Sensors call.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import app.net.ApiUrls
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.overlay.OverlayView
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.web.WebActivity

class PurchaseClickListener(val action: Int, val owner: Any) : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (action) {
            // Actions 0 and 2 both call onBuyClick(false); only action 1 passes true.
            0 -> (owner as NewPurchaseActivity).onBuyClick(false)
            1 -> (owner as NewPurchaseActivity).onBuyClick(true)
            2 -> (owner as NewPurchaseActivity).onBuyClick(false)
            3 -> {
                // Codes 3, 4 and 5 differ only in the URL extra handed to WebActivity.
                val activity: Activity = owner as NewPurchaseActivity
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", ApiUrls.ServerConfig.registerUrl)
                activity.startActivity(intent)
            }
            4 -> {
                val activity: Activity = owner as NewPurchaseActivity
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", ApiUrls.ServerConfig.secretUrl)
                activity.startActivity(intent)
            }
            5 -> {
                val activity: Activity = owner as NewPurchaseActivity
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("url", ApiUrls.ServerConfig.vipPayUrl)
                activity.startActivity(intent)
            }
            6 -> {
                (owner as NewPurchaseActivity).agreementAccepted = !(owner as NewPurchaseActivity).agreementAccepted
                if ((owner as NewPurchaseActivity).agreementAccepted)
                    (owner as NewPurchaseActivity).findViewById<ImageView>(R.id.purchase_read_image).setImageResource(2131624085)
                else
                    (owner as NewPurchaseActivity).findViewById<ImageView>(R.id.purchase_read_image).setImageResource(2131624089)

            }
            7 -> {
                // The package is looked up by selectedIndex in packageList and cast to
                // CoursePackage.
                val pkg = (owner as NewPurchaseActivity).packageList[(owner as NewPurchaseActivity).selectedIndex] as CoursePackage
                // A null or empty ruleContent shows nothing; otherwise the overlay gets the source
                // label "购买页" and the title "规则" when ruleTitle is null.
                if (!pkg.ruleContent.isNullOrEmpty())
                    OverlayView.showPurchaseCourseRule((owner as NewPurchaseActivity), null, pkg,"购买页", pkg.ruleTitle?: "规则")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
