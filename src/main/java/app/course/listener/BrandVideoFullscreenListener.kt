/*
 * Switches the brand detail screen between full-screen video and the normal layout when the banner
 * reports an orientation change. Entering full screen locks to sensor landscape, applies
 * full-screen mode and hides the detail layout. Leaving does the reverse with sensor portrait and
 * shows the layout again.
 */
package app.course.listener

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import com.beldanex.league.R
import com.beldanex.league.banner.Banner
import com.beldanex.league.course.BrandDetaileActivity

class BrandVideoFullscreenListener(private val activity: BrandDetaileActivity) : Banner.OrientationListener {
    override fun onOrientationChanged(becomesFullScreen: Boolean) {
        if (becomesFullScreen) {
            val a = activity
            a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            BrandDetaileActivity.applyFullScreen(a, true)
            a.findViewById<FrameLayout>(R.id.brand_detaile_layout).visibility = View.GONE
        } else {
            val a = activity
            a.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            BrandDetaileActivity.applyFullScreen(a, false)
            a.findViewById<FrameLayout>(R.id.brand_detaile_layout).visibility = View.VISIBLE
        }
    }
}
