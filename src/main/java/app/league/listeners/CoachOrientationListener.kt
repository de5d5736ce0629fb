/*
 * Switches the coach detail screen between the banner's fullscreen mode and normal mode.
 * Fullscreen locks the screen to sensor landscape, applies fullscreen flags and hides
 * coach_detaile_layout. Leaving fullscreen locks it to sensor portrait, clears the flags and shows
 * the layout again.
 */
package app.league.listeners

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.RelativeLayout
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.main.CoachDetaileActivity

class CoachOrientationListener(private val activity: CoachDetaileActivity) : Banner.OrientationListener {

    override fun onOrientationChanged(fullscreenModel: Boolean) {
        if (fullscreenModel) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            CoachDetaileActivity.applyFullScreen(activity, true)
            // The detail layout is hidden so that only the banner fills the landscape screen.
            activity.findViewById<RelativeLayout>(R.id.coach_detaile_layout).visibility = View.GONE
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            CoachDetaileActivity.applyFullScreen(activity, false)
            activity.findViewById<RelativeLayout>(R.id.coach_detaile_layout).visibility = View.VISIBLE
        }
    }
}
