/*
 * Empties the redemption code field on click and records the click for analytics; setText(null)
 * leaves an empty string, so any text watcher on the field sees a zero-length input.
 */
package app.redemption;

import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity;

public class ClearTextClickListener implements View.OnClickListener {

    public final EditText codeInput;

    public ClearTextClickListener(CheckRedemptionCodeActivity activity, EditText codeInput) {
        this.codeInput = codeInput;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        codeInput.setText(null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
