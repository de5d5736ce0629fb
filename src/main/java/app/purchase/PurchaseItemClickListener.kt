/*
 * Handles a tap on a package item in `NewPurchaseActivity`. The tapped view is read from a
 * `Ref.ObjectRef` at click time, and the Int in its tag gives the package index.
 */
package app.purchase

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.purchase.NewPurchaseActivity
import kotlin.jvm.internal.Ref

class PurchaseItemClickListener(val adapter: NewPurchaseActivity.PackageAdapter, val view: Ref.ObjectRef<View>) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A missing view or a tag that is not an Int picks index 0.
        var index =
            if (view.element?.tag is Int) view.element?.tag as Int else 0;
        val activity = adapter.activity;

        // Tapping the package already selected skips the update and the rebind.
        if (activity.selectedIndex != index) {
            activity.selectedIndex = index;
            activity.updateSelectedPackage();
            adapter.notifyDataSetChanged()
        }
        // Reports the click to the Sensors Data analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
