/*
 * Robolectric tests of two plan rules. The first is the order that PlanFragment.sortCoursesByDate
 * gives courses. The second is the item types that NewPlanFragment.buildHomeItems builds for the
 * day held in the static currentDate. The courses are LeagueCourse objects parsed by fastjson from
 * an id, a c_time and an end_time.
 */
package com.beldanex.league.plan

import com.alibaba.fastjson.JSON
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.plan.data.PlanHeadCLAData
import com.beldanex.league.plan.fragment.NewPlanFragment
import com.beldanex.league.plan.fragment.PlanFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlanRulesTest {
    private val hour = 3_600_000L

    private fun course(id: Long, start: Long, end: Long) =
        JSON.parseObject("""{"id":$id,"c_time":$start,"end_time":$end}""", LeagueCourse::class.java)

    @Test
    fun planListPutsLaterDaysFirstAndTodaysUnfinishedCoursesBeforeItsEndedOnes() {
        val now = System.currentTimeMillis()
        val yesterday = course(1, now - 24 * hour, now - 23 * hour)
        // A course that ended 1 ms ago, so it is today's but already over.
        val ended = course(2, now - 2, now - 1)
        val running = course(3, now, now + hour)
        val tomorrow = course(4, now + 24 * hour, now + 25 * hour)
        val plan = PlanFragment()
        // Expected order is tomorrow, then running, ended and yesterday. With only two courses,
        // later still comes before earlier.
        assertEquals(listOf(4L, 3L, 2L, 1L), plan.sortCoursesByDate(arrayListOf(yesterday, ended, running, tomorrow)).map { it.id })
        assertEquals(listOf(4L, 1L), plan.sortCoursesByDate(arrayListOf(tomorrow, yesterday)).map { it.id })
    }

    @Test
    fun planTabShowsTheHeadTheCalendarAndTheChosenDaysCoursesOrAnEmptyCard() {
        val plan = NewPlanFragment()
        plan.coursesByDate["2025-03-04"] = arrayListOf(course(1, 0, 1), course(2, 0, 1))
        // currentDate lives on the class, not the instance, so it must be set before each build
        // and stays set after the test.
        NewPlanFragment.currentDate = "2025-03-04"
        // With two courses on the chosen day, the types are 55, then 52 once per course, then 54.
        assertEquals(listOf(55, 52, 52, 54), plan.buildHomeItems().map { it.type })
        plan.planHead = PlanHeadCLAData(0, 0, 2, 0)
        NewPlanFragment.currentDate = "2025-03-05"
        // With planHead set and no courses on 2025-03-05, the types are 51, 55 and 53.
        assertEquals(listOf(51, 55, 53), plan.buildHomeItems().map { it.type })
    }
}
