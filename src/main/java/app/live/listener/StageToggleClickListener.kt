/*
 * Toggles the stage details under the live_down arrow, using the arrow's tag as state. A tag of
 * "0" expands and fills the title and tip, and anything else collapses and clears them.
 */
package app.live.listener

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.beldanex.league.R
import com.beldanex.league.live.ui.LiveRoomActivity

class StageToggleClickListener(private val activity: LiveRoomActivity) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val imageViewLiveDown = activity.findViewById<ImageView>(R.id.live_down)
        // A null or unknown tag falls to the collapse branch, which then sets "0", so the next tap
        // expands.
        if (imageViewLiveDown.tag == "0") {
            val textViewStageTitle = activity.findViewById<TextView>(R.id.text_view_stage_title).apply { visibility = View.VISIBLE }
            val textViewStageTip = activity.findViewById<TextView>(R.id.text_view_stage_tip).apply { visibility = View.VISIBLE }

            textViewStageTitle.text = activity.buildStageTitle()
            // This requires course to be set; the tip joins stageNames, a new line with a label
            // and upDateFrequency, then classTip after a full-width bar.
            textViewStageTip.text = StringBuilder().apply {
                append(activity.course!!.stageNames).append("\n更新频率  ").append(activity.course!!.upDateFrequency).append('｜').append(activity.course!!.classTip)
            }.toString()
            imageViewLiveDown.tag = "1"
            imageViewLiveDown.setImageResource(R.drawable.iv_live_up_grey)
        } else {
            imageViewLiveDown.setImageResource(R.drawable.iv_live_down_grey)
            activity.findViewById<TextView>(R.id.text_view_stage_title).apply { visibility = View.GONE; text = "" }
            activity.findViewById<TextView>(R.id.text_view_stage_tip).apply { visibility = View.GONE; text = "" }
            imageViewLiveDown.tag = "0"
        }
        // The analytics click report runs after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
