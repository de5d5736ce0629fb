/*
 * Handles the submit tap: a non-empty code is passed to the activity's requestRedemption, while an
 * empty field shows a tip message in the activity's tipView. In either case the click is reported
 * to the analytics helper.
 */
package app.redemption;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity;

public class SubmitClickListener implements View.OnClickListener {

    public final CheckRedemptionCodeActivity activity;

    public final EditText codeInput;


    public SubmitClickListener(CheckRedemptionCodeActivity activity, EditText codeInput) {
        this.activity = activity;
        this.codeInput = codeInput;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        String currentCode = codeInput.getText().toString();
        Log.d("CheckRedemptionCode", "onClick: current redemption code length: " + currentCode.length());
        if (currentCode.length() > 0) {
            // The text is read from the field again rather than reused from currentCode; both hold
            // the same value at this point.
            activity.requestRedemption(codeInput.getText().toString());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            activity.tipView.setVisibility(View.VISIBLE);
            activity.tipView.setText(activity.getResources().getString(2131755587));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
