/*
 * On a successful response, shows or hides `NewPurchaseActivity`'s center image from
 * `PurchaseMiddleData`. A null or empty URL hides the view. Otherwise, only when height and width
 * are both present, the view is made full width with a height in proportion, and then the image is
 * loaded. A failed request, another result type, or a missing dimension leaves the view unchanged.
 */
package app.purchase

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.net.ApiClient
import app.util.DeviceInfo
import app.util.ImageLoader
import com.beldanex.league.R
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.purchase.model.PurchaseMiddleData

class PurchaseImageCallback(val activity: NewPurchaseActivity) : ApiClient.RequestCallback {
    override fun requestFinished(what: Int, `object`: Any?, message: String?) {
        if (what == 0) {
            var data = `object` as? PurchaseMiddleData;
            data?.let {
                if (it.imageUrl == null || it.imageUrl.isEmpty()){
                    activity.findViewById<ImageView>(R.id.new_purchase_center_iv).visibility = View.GONE
                }else{
                    // `toInt` drops any fraction from the stored dimensions before the ratio is
                    // taken.
                    val h = it.height?.toInt();
                    val w = it.width?.toInt();
                    var centerParams =  activity.findViewById<ImageView>(R.id.new_purchase_center_iv).layoutParams;
                    if (h != null && w != null) {
                        // Height scales screen width by h/w in integer math: screen
                        // width 1080, h 300, w 750 gives 432px.
                        centerParams.height = DeviceInfo.screenWidth.times(h).div(w);
                        centerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        // Reassigning the params makes the view lay out again at the new height
                        // before the image loads.
                        activity.findViewById<ImageView>(R.id.new_purchase_center_iv).layoutParams = centerParams;
                        ImageLoader.loadImage(activity, it.imageUrl, activity.findViewById<ImageView>(R.id.new_purchase_center_iv))
                    }
                }


            };
        }
    }
}
