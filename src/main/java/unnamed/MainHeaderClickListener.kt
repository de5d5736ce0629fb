/*
 * Handles taps on the home list header, whose owner is a HomeAdapter4.FirstHolder whose context is
 * the hosting screen. Action 0 works only when that context is a MainActivity: it shows the free
 * VIP popup when the user's isGotGift is 0, does nothing for a user who is both paid and VIP, and
 * otherwise opens the course flow through CourseNavigator. Action 1 opens PreLoginActivity when no
 * user is logged in.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import app.course.adapter.HomeAdapter4
import app.util.CourseNavigator
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.login.PreLoginActivity
import com.beldanex.league.main.MainActivity
import com.beldanex.league.session.SessionManager

class MainHeaderClickListener(val action: Int, val owner: Any) : View.OnClickListener{
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (action){
            0 -> {
                // A context that is not a MainActivity makes header taps a no-op apart from
                // tracking.
                when ((owner as HomeAdapter4.FirstHolder).context) {
                    is MainActivity ->
                        if (SessionManager.manager.getCurrentUser()?.isGotGift == 0)
                            ((owner as HomeAdapter4.FirstHolder).context as MainActivity).showFreeVipPopup()
                        else {
                            // This early return skips the tracking call at the end of onClick, so
                            // it tracks here first to keep the click recorded.
                            if (SessionManager.manager.getCurrentUser()!!.isPayed && SessionManager.manager.getCurrentUser()!!.isVip) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                return
                            }
                            // "首页头部" is passed as the entry-point label for this navigation.
                            CourseNavigator.navigate((owner as HomeAdapter4.FirstHolder).context as Activity, "首页头部")
                        }
                    else -> {}
                }
            }
            1 -> {
                // Logged-in users get no action from this tap.
                if (!SessionManager.manager.isLoggedIn)
                    ((owner as HomeAdapter4.FirstHolder).context as Activity).startActivity(Intent((owner as HomeAdapter4.FirstHolder).context as Activity, PreLoginActivity::class.java))
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
