/*
 * Opens the brand detail screen for the tapped course type, passing its id as a Long extra, and
 * then reports the click to the analytics auto-track helper.
 */
package app.course.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.base.FitApplication
import com.beldanex.league.course.BrandDetaileActivity

class CourseTypeClickListener(private val holder: CoachCourseTypeAdapter.CourseTypeHolder, private val position: Int) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The holder's context must be an Activity and its application context a FitApplication,
        // or these casts throw.
        val activity = holder.context as Activity
        // A missing id is sent as 0.
        val courseTypeId = holder.adapter.courseTypes[position].id ?: 0L

        (activity.applicationContext as FitApplication).trimActivityStack()

        val intent = Intent(activity, BrandDetaileActivity::class.java)
        intent.putExtra("course_type_id", courseTypeId)
        activity.startActivity(intent)

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
