/*
 * Handles a tap on the new-message prompt by calling triggerSync, hiding the prompt and reporting
 * the click to Sensors analytics.
 */
package app.live.listener

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity

class NewMessageClickListener(private val activity: LiveRoomActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        LiveRoomActivity.triggerSync(activity)
        // The safe call skips hiding when the layout has no such view.
        activity.findViewById<View>(R.id.linear_new_message)?.apply { visibility = View.GONE }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
