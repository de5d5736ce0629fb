/*
 * Closes the redemption history screen by finishing the activity it was built with, then reports
 * the click to the analytics helper; finish runs first, so the report happens while the activity
 * is finishing.
 */
package app.redemption;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.redemptioncode.RedemptionHistoryActivity;

public class CloseClickListener implements View.OnClickListener {

    public final RedemptionHistoryActivity activity;

    public CloseClickListener(RedemptionHistoryActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
