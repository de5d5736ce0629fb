/*
 * Switches the course detail screen between full-screen video and the normal layout on the
 * banner's orientation callback. Entering full screen requests sensor landscape, turns on
 * full-screen mode and hides the main constraint layout. Leaving requests sensor portrait, turns
 * the mode off and shows the layout again.
 */
package app.course.listener

import android.content.pm.ActivityInfo
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.course.CourseDetailActivity

class CourseVideoFullscreenListener(private val activity: CourseDetailActivity) : Banner.OrientationListener {
    override fun onOrientationChanged(becomesFullScreen: Boolean) {
        if (becomesFullScreen) {
            val a = activity
            a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            CourseDetailActivity.setFullScreenMode(a, true)
            a.findViewById<ConstraintLayout>(R.id.course_detaile_layout).visibility = View.GONE
        } else {
            val a = activity
            a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            CourseDetailActivity.setFullScreenMode(a, false)
            a.findViewById<ConstraintLayout>(R.id.course_detaile_layout).visibility = View.VISIBLE
        }
    }
}
