/*
 * Opens CourseTypeActivity and BrandDetaileActivity with a course_type_id extra, and
 * PublicWelfareActivity with a PublicWelfareResultBean, checking each against the server's seed
 * series and brands. Each test logs in with its own phone number and waits for the page's load
 * before asserting. The brand follow test reopens the page, so the followed state is read back
 * from the server rather than from the label that was clicked.
 */
package com.beldanex.league.course

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beldanex.league.AppRun
import com.beldanex.league.AppRun.noAnimation
import com.beldanex.league.R
import com.beldanex.league.home.HomeRun
import com.beldanex.league.main.PublicWelfareActivity
import com.beldanex.league.model.PublicWelfareResultBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The course-series page (CourseTypeActivity) and the brand page (BrandDetaileActivity), opened with the course_type_id their callers send. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class SeriesAndBrandTest {
    @Before
    fun device() { AppRun.chinaTime() }

    @Test
    fun seriesPageShowsTheSeriesAndItsVideo() {
        AppRun.login("13812000041")
        // Three seed series, each with the title it must show. Every one has a video, and a click
        // on the play icon reveals the player view.
        for ((id, name) in listOf(6L to "公益课堂", 7L to "燃脂训练营", 10L to "跟练系列")) {
            val a = AppRun.launch(CourseTypeActivity::class.java, Intent().putExtra("course_type_id", id))
            assertTrue(AppRun.waitUntil { a.courseType != null })
            assertEquals(name, a.getTitleStr())
            val play = a.findViewById<View>(R.id.img_video_play)
            assertEquals(View.VISIBLE, play.visibility)
            play.performClick()
            assertEquals(View.VISIBLE, a.findViewById<View>(R.id.course_type_video_play).visibility)
        }
    }

    @Test
    fun aSeriesCourseInAScheduleOpensTheOlderDetailPage() {
        AppRun.login("13812000044")
        // the schedule of a welfare series, opened as PublicWelfareActivity.start does, for series 10
        val welfare = PublicWelfareResultBean(arrayListOf(), typeId = "10", name = "跟练系列", width = 750, height = 400)
        // Calls create() on its own first, so the refresh layout exists and its animation can be
        // turned off before start and resume trigger the first load.
        val controller = Robolectric.buildActivity(PublicWelfareActivity::class.java, Intent().putExtra("publicWelfareData", welfare)).create()
        controller.get().getRefreshLayout()!!.noAnimation()
        val list = controller.start().postCreate(null).resume().visible().get()
        assertTrue(AppRun.waitUntil { HomeRun.shows(list, "跟练拉伸") })
        // findViewById returns the first matching row, which is the one for course 112.
        list.findViewById<View>(R.id.cl_classTime).performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(CourseDetailActivity1::class.java.name, started.component!!.className)
        // A series course opens CourseDetailActivity1, not CourseDetailActivity, and passes its id
        // as a Long extra.
        assertEquals(112L, started.getLongExtra("course_id", 0))
    }

    @Test
    fun brandPageShowsDetailsCoachesCoursesAndFollows() {
        AppRun.login("13812000042")
        val a = AppRun.launch(BrandDetaileActivity::class.java, Intent().putExtra("course_type_id", 2L))
        assertTrue(AppRun.waitUntil { HomeRun.shows(a, "体态调整", "告别驼背", "明星教练", "刘芳", "近期课程列表") })
        // Course rows end with the minutes, an apostrophe and the name, so endsWith matches
        // whatever the course length is.
        assertTrue(AppRun.texts(a.findViewById<View>(R.id.course_list)).any { it.endsWith("' 美背训练") })
        val follow = a.findViewById<TextView>(R.id.brand_attention)
        // Expects this user's first visit to show brand 2 as not yet followed.
        assertEquals("关注", follow.text.toString())
        follow.performClick()
        assertTrue(AppRun.waitUntil { follow.text == "已关注" })
        // the server keeps it: the page opened again shows it followed; unfollow turns it back
        val again = AppRun.launch(BrandDetaileActivity::class.java, Intent().putExtra("course_type_id", 2L))
        val follow2 = again.findViewById<TextView>(R.id.brand_attention)
        assertTrue(AppRun.waitUntil { follow2.text == "已关注" })
        follow2.performClick()
        assertTrue(AppRun.waitUntil { follow2.text == "关注" })
    }

    @Test
    fun brandWithoutCoursesShowsTheEmptyRow() {
        AppRun.login("13812000043")
        // Brand 4 has no course. Its page still shows the list heading but not the coach section
        // heading.
        val a = AppRun.launch(BrandDetaileActivity::class.java, Intent().putExtra("course_type_id", 4L))
        assertTrue(AppRun.waitUntil { HomeRun.shows(a, "局部塑形", "近期课程列表") })
        assertTrue(AppRun.texts(a).none { it == "明星教练" })
    }
}
