/*
 * Robolectric tests of the plan tab, the training history screen it opens, and the older
 * PlanFragment, all fed by courses booked at StubServer. @Before calls AppRun.chinaTime() and
 * keeps the zone it returns, and @After restores it as the default. book copies a seeded course
 * into a 30-minute class at an offset from now and books it through Calls. planTab switches
 * MainActivity to tab 1 and returns that fragment. The history test moves the calendar with the
 * title's date picker and with raw touch events sent by tap.
 */
package com.beldanex.league.plan

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.net.ApiClient.HttpMethod
import com.beldanex.league.AppRun
import com.beldanex.league.live.LiveRun
import com.beldanex.league.R
import com.beldanex.league.main.MainActivity
import com.beldanex.league.me.Calls
import com.beldanex.league.plan.activity.TrainingHistoryActivity
import com.beldanex.league.plan.dialog.DateSelectPickerView
import com.beldanex.league.plan.fragment.NewPlanFragment
import com.beldanex.league.plan.fragment.PlanFragment
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.zyyoona7.picker.DatePickerView
import com.zyyoona7.wheel.WheelView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.time.LocalDate
import java.util.TimeZone

/** The plan tab, the training history it opens and the older paged plan list. */
@RunWith(RobolectricTestRunner::class)
class PlanJobsTest {
    /**
     * The default time zone from before the test, to be restored by deviceTime.
     */
    private lateinit var zone: TimeZone

    @Before
    fun chinaTime() { zone = AppRun.chinaTime() }

    @After
    fun deviceTime() = TimeZone.setDefault(zone)

    /** Books a 30-minute class copied from a seeded course, starting [inMs] from now. */
    private fun book(seed: Long, inMs: Long): Long {
        // 30 * 60_000 ms is 30 minutes. StubServer returns the new course's id, which is booked
        // and returned.
        val id = StubServer.schedule(seed, inMs, 30 * 60_000L)
        Calls.call(HttpMethod.POST, "/api/curriculum/", mapOf("course_id" to id))
        return id
    }

    private fun planTab(main: MainActivity): NewPlanFragment {
        // Tab index 1 is the plan tab, and getFragmentAt uses the same index.
        main.setCurrentTab(1)
        return main.getFragmentAt(1) as NewPlanFragment
    }

    @Test
    fun planTabShowsTheWeeksStatsTheCalendarAndTheBookedCoursesOfTheChosenDay() {
        AppRun.login("13815000021")
        // One class a minute from now (today) and one 86_400_000 ms, or 24 hours, later
        // (tomorrow).
        book(105, 60_000)
        book(107, 86_400_000)
        val plan = planTab(AppRun.launch(MainActivity::class.java))
        val list = plan.requireView().findViewById<RecyclerView>(R.id.plan_recyclerview)
        // Waits for both the head data and today's course row, since the two can arrive
        // separately.
        assertTrue(AppRun.waitUntil { plan.planHead != null && AppRun.texts(list).contains("挺拔身姿") })
        assertEquals("2", list.findViewById<TextView>(R.id.subscribe_course_text).text)
        assertTrue(AppRun.texts(list).contains("30' 体态矫正"))
        // Tomorrow's course must not appear while today is selected.
        assertFalse(AppRun.texts(list).contains("马甲线"))
        val day1 = list.findViewById<View>(R.id.day1_layout)
        assertEquals("今天", list.findViewById<TextView>(R.id.calendar_week).text)
        // day1 is the calendar cell for tomorrow, so it shows tomorrow's day of the month.
        assertEquals(LocalDate.now().plusDays(1).dayOfMonth.toString(), day1.findViewById<TextView>(R.id.calendar_day).text)

        // Selecting tomorrow is expected to swap the two course rows.
        day1.performClick()
        AppRun.settle(100)
        assertTrue(AppRun.texts(list).contains("马甲线"))
        assertFalse(AppRun.texts(list).contains("挺拔身姿"))
    }

    @Test
    fun theHistorysDatePickerOpenWhenTheScreenTurnsIsShownAgain() {
        AppRun.login("13815000029")
        val screen = Robolectric.buildActivity(TrainingHistoryActivity::class.java).setup()
        // The calendar's child 0 is its title. Clicking it opens the date picker fragment tagged
        // date_select.
        screen.get().findViewById<MaterialCalendarView>(R.id.calendarView).getChildAt(0).performClick()
        AppRun.settle(100)
        // recreate() rebuilds the activity as on a configuration change. The picker must then be
        // found again under its tag.
        val turned = screen.recreate().get()
        assertTrue(turned.supportFragmentManager.findFragmentByTag("date_select") is DateSelectPickerView)
    }

    @Test
    fun trainingHistoryShowsTheClassesTakenOnTheChosenDayInWeekAndMonthViews() {
        AppRun.login("13815000022")
        // Booked one minute in the past, then reported with is_enter 1, so the class counts as
        // taken today.
        val taken = book(101, -60_000)
        Calls.call(HttpMethod.POST, "/api/curriculum/report", mapOf("c_id" to taken, "is_enter" to 1))
        val main = AppRun.launch(MainActivity::class.java)
        val plan = planTab(main)
        Calls.drain(main)
        plan.requireView().findViewById<View>(R.id.history_title).performClick()
        val history = AppRun.follow(main) as TrainingHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.training_history)
        assertTrue(AppRun.waitUntil { AppRun.texts(list).contains("唤醒身体") })
        assertEquals(listOf(52, 54), history.historyItems.map { it.type })

        val calendar = history.findViewById<MaterialCalendarView>(R.id.calendarView)
        val grid = calendar.getChildAt(1)
        // The grid's height is read while it shows a single week and is used as one row's height
        // in the month view.
        val week = grid.height
        // A year back through the title's date picker, then that month's 9th on the month grid (its second row).
        calendar.getChildAt(0).performClick()
        AppRun.settle(100)
        val picker = history.supportFragmentManager.findFragmentByTag("date_select")!!.requireView()
        val years = picker.findViewById<DatePickerView>(R.id.choose_date).getChildAt(0) as WheelView<*>
        // Selects the wheel position one before the current one, i.e. the previous year.
        LiveRun.pick(years, years.selectedItemPosition - 1)
        picker.findViewById<View>(R.id.config_choose).performClick()
        val picked = LocalDate.now().minusYears(1)
        assertEquals(picked.toString(), history.currentDate)
        // A year back, the history is expected to hold only type 53 items.
        assertTrue(AppRun.waitUntil { history.historyItems.map { it.type } == listOf(53) })

        history.findViewById<View>(R.id.week_or_month_switch).performClick()
        AppRun.settle(100)
        val first = picked.withDayOfMonth(1)
        // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), and % 7 puts Sunday in column 0.
        // Adding 8 moves one row down (+7) and one day on (+1), landing on the 9th. For example,
        // if the 1st is a Wednesday, 3 + 8 = 11 gives column 11 % 7 = 4 and row 11 / 7 = 1, which
        // is the Thursday the 9th.
        val cell = first.dayOfWeek.value % 7 + 8
        // Taps the centre of that cell: the column index plus 0.5 times the column width, and the
        // row index plus 0.5 times the row height.
        tap(grid, (cell % 7 + 0.5f) * grid.width / 7, (cell / 7 + 0.5f) * week)
        assertEquals(first.withDayOfMonth(9).toString(), history.currentDate)
        assertTrue(AppRun.waitUntil { history.historyItems.map { it.type } == listOf(53) })
    }

    @Test
    fun olderPlanFragmentListsTheBookedCoursesPageByPage() {
        AppRun.login("13815000023")
        val booked = listOf(book(105, 60_000), book(107, 86_400_000))
        // A bare FragmentActivity hosts the fragment, so nothing else on screen loads data.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val plan = PlanFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, plan).commitNow()
        assertTrue(AppRun.waitStepping { plan.dataSource.dataList?.data?.size == 2 })
        assertEquals(booked, plan.dataSource.dataList!!.data!!.map { it.id })
        // Item count is the two courses plus two more rows the adapter adds.
        assertEquals(booked.size + 2, plan.getRecyclerView().adapter!!.itemCount)
        // Both booked courses arrived in one page, and load-more is expected to be off.
        assertFalse(plan.isLoadMoreEnabled())
        // a row's share button opens that course's share page
        assertTrue(AppRun.waitStepping { plan.getRecyclerView().findViewById<View>(R.id.item_plan_share) != null })
        plan.getRecyclerView().findViewById<View>(R.id.item_plan_share).performClick()
        val url = shadowOf(host).nextStartedActivity.getStringExtra("url")!!
        // Which row's share button was found is not known, so any booked id may appear as
        // course_id in the url.
        assertTrue(booked.any { url.contains("course_detail.html?course_id=$it&") })
    }

    /**
     * Sends a DOWN and then an UP 50 ms later at the same point, straight to the view, as a single
     * tap.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }
}
