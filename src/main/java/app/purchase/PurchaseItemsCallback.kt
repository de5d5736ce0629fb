/*
 * On a successful response, stores the package list in `PurchaseActivity` and rebuilds
 * `purchase_item_layout` with one `PurchaseItemView` per package. Each view is 82dp tall, sends
 * its clicks to the activity, and is marked selected when its index equals `selectedIndex`. The
 * container's height is then set to fit the items and the gaps between them.
 */
package app.purchase

import android.widget.LinearLayout
import android.view.ViewGroup
import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.purchase.PurchaseActivity
import com.beldanex.league.purchase.model.CoursePackage
import com.beldanex.league.purchase.view.PurchaseItemView

class PurchaseItemsCallback(val activity: PurchaseActivity) : ApiClient.RequestCallback {
    override fun requestFinished(what: Int, `object`: Any?, message: String?) {
        if (what == 0) {
            // `as?` checks only that this is an ArrayList; its elements are not checked, and any
            // other type stores null.
            activity.packageList = `object` as? ArrayList<CoursePackage>;
            // Old views are removed even when the new list is empty.
            activity.findViewById<LinearLayout>(R.id.purchase_item_layout).removeAllViews();
            val size = activity.packageList?.size ?: 0;
            if (size > 0) {
                val itemHeight = ToastHelper.dp2px(82);
                val marginTop = ToastHelper.dp2px(9);
                var i = 0;
                activity.packageList?.forEach {
                    val view = PurchaseItemView(activity.applicationContext, null, 0);
                    view.setOnClickListener(activity);
                    view.course = it
                    if (i == activity.selectedIndex) {
                        view.setSelected(true);
                        // Prices refresh only when some item's index matches `selectedIndex`.
                        activity.refreshPriceViews();
                    } else {
                        view.setSelected(false);
                    }

                    val lp =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    // Only items after the first get the 9dp top gap.
                    if (i > 0) {
                        lp.topMargin = marginTop;
                    }
                    activity.findViewById<LinearLayout>(R.id.purchase_item_layout).addView(view, lp);
                    i++;
                }

                // At density 3, three items give 246×3 + 2×27 = 792px.
                activity.findViewById<LinearLayout>(R.id.purchase_item_layout).getLayoutParams().height =
                    itemHeight * size + (size - 1) * marginTop;
            }
        }
    }
}
