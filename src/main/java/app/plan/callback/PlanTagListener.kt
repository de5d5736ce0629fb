package app.plan.callback

import app.plan.adapter.PlanAdapter
import com.beldanex.league.plan.fragment.NewPlanFragment

/**
 * Has no members; it only carries the fragment for PlanAdapter.
 */
class PlanTagListener(val fragment: NewPlanFragment) : PlanAdapter.Listener {

}
