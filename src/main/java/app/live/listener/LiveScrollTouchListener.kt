/*
 * Records a swipe analytics event when a feed touch travels far enough vertically, without
 * consuming the touch.
 */
package app.live.listener

import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.ui.LiveRoomActivity
import kotlin.math.abs

class LiveScrollTouchListener(private val activity: LiveRoomActivity) : View.OnTouchListener {

    override fun onTouch(v: View?, t: MotionEvent?): Boolean {
        t?.let {
            if (t.action == MotionEvent.ACTION_DOWN) {
                activity.playbackSpeed = t.y
            } else if (t.action == MotionEvent.ACTION_UP) {

                // Here playbackSpeed holds the press Y, and either direction counts: pressing at
                // 100 and lifting at 170 gives 70, which logs, while lifting at 150 gives 50,
                // which does not.
                if (abs(t.y - activity.playbackSpeed) >= 60) {
                    Log.w("fit", "Log envent  key = live_newfeed_scroll")
                    MobclickAgent.onEvent(FitApplication.getAppContext(), "live_newfeed_scroll")
                }

            }
        }

        return false
    }
}
