/*
 * On success, passes the package list to `showGroupSwitch`; a null result or one that is not an
 * ArrayList is ignored.
 */
package app.purchase

import app.net.ApiClient
import com.beldanex.league.purchase.NewPurchaseActivity
import com.beldanex.league.purchase.model.CoursePackage

class PurchaseListCallback(val activity: NewPurchaseActivity) : ApiClient.RequestCallback {
    override fun requestFinished(what: Int, `object`: Any?, message: String?) {
        if (what == 0) {
            var packages: ArrayList<CoursePackage>? = `object` as? ArrayList<CoursePackage>;
            packages?.let { activity.showGroupSwitch(it) }
        }
    }
}
