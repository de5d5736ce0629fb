/*
 * Records a Umeng analytics event chosen by mode: 0 logs "live_progress_click" and 1 logs
 * "live_hot_number_click". The listener keeps no per-view state, so the two shared companion
 * instances can be attached to any number of views. Each click then goes to Sensors tracking.
 */
package unnamed

import android.util.Log
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.umeng.analytics.MobclickAgent
import com.beldanex.league.base.FitApplication

class LiveStatsClickListener(val mode: Int) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Any other mode records no Umeng event but still reaches the Sensors call.
        when (mode){
            0 -> {
                Log.e("fit", "----progress click")
                val KEY = "live_progress_click"
                Log.w("fit", "Log envent  key = $KEY")
                MobclickAgent.onEvent(FitApplication.appContext, KEY) ;
            }
            1 -> {
                val KEY = "live_hot_number_click"
                Log.w("fit", "Log envent  key = $KEY")
                MobclickAgent.onEvent(FitApplication.appContext, KEY) ;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        @JvmField
        val progressListener = LiveStatsClickListener(0)
        @JvmField
        val hotNumberListener = LiveStatsClickListener(1)
    }
}
