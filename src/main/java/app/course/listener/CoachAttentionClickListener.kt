/*
 * Handles taps on the coach follow button by reporting a course view, then following or
 * unfollowing that course's coach.
 */
package app.course.listener

import android.view.View
import android.widget.TextView
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity1

/**
 * 教练关注按钮点击监听
 */
class CoachAttentionClickListener(private val activity: CourseDetailActivity1) :
    View.OnClickListener {
    override fun onClick(v: View) {
        activity.reportCourseView(activity.courseDetail)
        // courseDetail must be set by now, because a null value throws here.
        val courseDetailBean = activity.courseDetail!!
        val coachId = courseDetailBean.coach_id
        // Passes true only while the button text is exactly "关注".
        activity.followCoach(coachId, activity.findViewById<TextView>(R.id.coach_attention).text.toString() == "关注")
    }
}
