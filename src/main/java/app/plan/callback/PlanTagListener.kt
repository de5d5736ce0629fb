package app.plan.callback

import app.course.adapter3.ScheduleAdapter
import com.beldanex.league.plan.fragment.NewPlanFragment

/**
 * Carries the fragment for ScheduleAdapter; a day picked in the calendar shows that day's courses.
 */
class PlanTagListener(val fragment: NewPlanFragment) : ScheduleAdapter.ScheduleCallback {
    override fun getList() {
        fragment.adapter?.setData(fragment.buildHomeItems())
    }
}
