/*
 * Robolectric tests of the onboarding profile screen for a new user. pick clicks a view and
 * settles, and confirm finds a picker dialog fragment by tag and clicks its OK view. The first
 * test walks the five steps with next between them, then expects the profile saved, the user no
 * longer new, and AutoSubscribeCourseActivity opened with the chosen course type and listing its
 * booked courses. The second test recreates the screen while the height picker is open and expects
 * the picker to come back.
 */
package com.beldanex.league.start

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.AppRun
import com.beldanex.league.R
import com.beldanex.league.course.AutoSubscribeCourseActivity
import com.beldanex.league.main.CompletePersonalInformationActivity
import com.beldanex.league.main.dialog.BodyHeightWeightSelect
import com.beldanex.league.session.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun newUserFillsTheFiveStepsAndSeesTheCoursesBookedForHim() {
        StartKit.newUser()
        val info = AppRun.launch(CompletePersonalInformationActivity::class.java)
        val next = info.findViewById<View>(R.id.complete_info_btn)
        // Settling 100 ms lets the click's dialog or step change take effect before the next
        // lookup.
        fun pick(id: Int) = info.findViewById<View>(id).performClick().also { AppRun.settle(100) }
        fun confirm(tag: String, ok: Int) {
            val dialog = info.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
            dialog.requireView().findViewById<View>(ok).performClick()
            AppRun.settle(100)
        }
        // 1 preferred course type, 2 sex and birthday, 3 height and weight, 4 city, 5 nickname
        assertTrue(AppRun.texts(info).containsAll(listOf("内容偏好选择", "女生入门", "女生进阶", "男生入门", "更多课程", "确 认")))
        pick(R.id.course_type_2_image)
        next.performClick()
        pick(R.id.female_layout)
        pick(R.id.birthday)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        next.performClick()
        pick(R.id.body_height)
        confirm("body_height_select", R.id.config_choose)
        pick(R.id.body_weight)
        confirm("body_weight_select", R.id.config_choose)
        next.performClick()
        pick(R.id.fragment_location)
        confirm("city_select", R.id.select_ok)
        next.performClick()
        // Steps count from 0, so after four next clicks the nickname step is index 4.
        assertEquals(4, info.currentStep)
        info.findViewById<EditText>(R.id.nick).setText("Lily")
        next.performClick()
        // the profile is saved and the user reloaded
        assertTrue(AppRun.waitUntil { info.isFinishing && SessionManager.manager.getCurrentUser()?.isNew == false })
        assertEquals("个人信息已保存", ShadowToast.getTextOfLatestToast())
        val user = SessionManager.manager.getCurrentUser()!!
        // The female choice is expected to be stored as gender 2, and the course_type_2 choice as
        // courseType 2 on the booked screen below.
        assertEquals(listOf("Lily", 2), listOf(user.name, user.gender))
        assertFalse(user.city.isNullOrEmpty())
        // the server booked courses for the chosen type, and they are listed
        val booked = AppRun.follow(info) as AutoSubscribeCourseActivity
        assertEquals(2, booked.courseType)
        val list = booked.findViewById<RecyclerView>(R.id.auto_course_list)
        assertTrue(AppRun.waitUntil { (list.adapter?.itemCount ?: 0) > 0 })
        // The count label must equal auto_booked_count formatted with the adapter's item count.
        assertEquals(booked.resources.getString(R.string.auto_booked_count, list.adapter!!.itemCount), booked.findViewById<TextView>(R.id.auto_course_num).text.toString())
    }

    @Test
    fun theHeightPickerOpenWhenTheScreenTurnsIsShownAgain() {
        StartKit.newUser()
        val screen = Robolectric.buildActivity(CompletePersonalInformationActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.body_height).performClick()
        AppRun.settle(100)
        // After recreate, the fragment manager restores dialog fragments under their tags, so the
        // height picker must come back as a BodyHeightWeightSelect.
        val turned = screen.recreate().get()
        assertTrue(turned.supportFragmentManager.findFragmentByTag("body_height_select") is BodyHeightWeightSelect)
    }
}
