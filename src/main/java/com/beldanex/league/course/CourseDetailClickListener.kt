/*
 * Handles four clicks on the course detail page, with one instance per action code. Each instance
 * reads courseId and courseDetail from the activity at click time, not when it was created.
 */
package com.beldanex.league.course

import android.content.Intent
import android.view.View
import com.beldanex.league.base.FitApplication
import com.beldanex.league.main.CoachDetaileActivity
import com.beldanex.league.web.WebActivity
import app.common2.AppConfig

class CourseDetailClickListener(private val action: Int, private val activity: CourseDetailActivity): View.OnClickListener {
    companion object {
        const val ACTION_BACK = 0
        const val ACTION_SHARE = 1
        const val ACTION_GOTO_COACH = 2
        const val ACTION_GOTO_COURSE_TYPE = 3
    }

    override fun onClick(v: View) {
        when(action) {
            ACTION_BACK -> { activity.onBackPressed() }
            ACTION_SHARE -> {
                // The share URL is the configured template with every occurrence of the literal ID
                // replaced by the course id.
                val url: String = AppConfig.courseDetailShareUrl.replace("ID", "${activity.courseId}")
                val intentToWeb: Intent = Intent(activity, WebActivity::class.java)
                intentToWeb.putExtra("url", url)
                activity.startActivity(intentToWeb)
            }
            ACTION_GOTO_COACH -> {
                // Nothing happens until courseDetail has loaded with a coach_id. The application's
                // activity stack is trimmed before the coach page starts.
                activity.courseDetail?.coach_id?.let {
                    activity.applicationContext.let { (it as FitApplication).trimActivityStack() }
                    activity.startActivity(CoachDetaileActivity.createIntent(activity, it))
                }
            }
            ACTION_GOTO_COURSE_TYPE -> {
                activity.courseDetail?.course_type_id?.let { courseTypeId ->
                    activity.applicationContext.let { (it as FitApplication).trimActivityStack() }
                    val intentToCourseType: Intent = Intent(activity, BrandDetaileActivity::class.java)
                    // course_type_id is sent as a Long, so the receiving page must read it with
                    // getLongExtra.
                    intentToCourseType.putExtra("course_type_id", courseTypeId.toLong())
                    activity.startActivity(intentToCourseType)
                }
            }
        }
    }
}
