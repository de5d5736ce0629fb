/*
 * On click, opens the redemption history screen from the code check activity with an explicit
 * Intent for RedemptionHistoryActivity, then records the click for analytics. The check activity
 * is not finished, so it remains beneath the history screen.
 */
package app.redemption;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity;
import com.beldanex.league.redemptioncode.RedemptionHistoryActivity;

public class OpenHistoryClickListener implements View.OnClickListener {
    public final CheckRedemptionCodeActivity activity;

    public OpenHistoryClickListener(CheckRedemptionCodeActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RedemptionHistoryActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
