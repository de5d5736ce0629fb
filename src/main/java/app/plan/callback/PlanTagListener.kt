package app.plan.callback

import app.course.adapter3.ScheduleAdapter
import com.beldanex.league.plan.fragment.NewPlanFragment

/**
 * Has no members; it only carries the fragment for ScheduleAdapter.
 */
class PlanTagListener(val fragment: NewPlanFragment) : ScheduleAdapter.ScheduleCallback {

}
