/*
 * Stores the plan header in `NewPlanFragment`, sets `isRefreshing`, and rebuilds the home items
 * once `isLoading` is also set.
 */
package app.plan.callback

import app.net.ApiClient
import com.beldanex.league.plan.data.PlanHeadCLAData
import com.beldanex.league.plan.fragment.NewPlanFragment

class PlanHeadCallback(val fragment: NewPlanFragment) : ApiClient.RequestCallback {
    override fun requestFinished(what: Int, `object`: Any?, message: String?) {
        if (what == 0 && `object` != null) {
            // A result that is not `PlanHeadCLAData` sets `planHead` to null.
            fragment.planHead = `object` as? PlanHeadCLAData;
        }
        // Set even on failure, so a failed header request does not hold back the course list.
        fragment.isRefreshing = true;
        if (fragment.isLoading && fragment.isRefreshing) {
            fragment.adapter?.setData(fragment.buildHomeItems());
        }
    }
}
