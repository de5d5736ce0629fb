/*
 * Handles taps on a course row's overlay in the exclusive replay screen. Customized courses that
 * have not ended open the appointment flow and then reload the course list; other courses first
 * show a popup whose confirm choice books a custom appointment. Both the owner adapter's context
 * and the given context are cast to ExclusiveReplayActivity, so outside that activity the tap
 * throws ClassCastException.
 */
package app.course.adapter

import android.content.Context
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.main.ExclusiveReplayActivity
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.overlay.OverlayView
import app.util.CourseNavigator
import app.util.DateFormatter
import java.util.Date

class OverlayClickListener(val owner:CourseAdapter2.CourseViewHolder,val course: LeagueCourse,val context: Context?):View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (course.customed == 1 || course.isCustom == 1) {
            // A course with no end time counts as still open; an ended customized course gets
            // nothing but the tracking call.
            if (course.endTime == null || Date().before(course.endTime)) {
                CourseNavigator.navigateAppoint(owner.adapter.context as ExclusiveReplayActivity,
                    course,
                    source = "我不想等"
                )
                (context as ExclusiveReplayActivity).requestCourseList(owner.adapter.isNewUser)
            }
        } else {
            OverlayView.showExclusiveReplay((owner.adapter.context as ExclusiveReplayActivity),object : OverlayView.OnPopClickListener {
                    override fun onPopClick(dialog: Int, view: View) {
                        if (dialog == 1) {
                            // The requested start time is 31 seconds after the tap:
                            // System.currentTimeMillis() plus 31000 ms, formatted by
                            // DateFormatter.
                            val date = DateFormatter.format(
                                Date(
                                    System.currentTimeMillis() + 31000
                                )
                            )
                            owner.adapter.requestCustomAppointment(course, date, "立即播放")
                        }
                    }
                },"专属重播页面", "只能重播一次提示弹框");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
