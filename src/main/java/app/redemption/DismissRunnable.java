/*
 * Dismisses the given result dialog when run, so the dismissal can be posted to, or delayed on, a
 * handler or a view.
 */
package app.redemption;

import app.redemption.dialog.RedemptionResultDialog;

import com.beldanex.league.redemptioncode.CheckRedemptionCodeActivity;

public class DismissRunnable implements Runnable {

    public final RedemptionResultDialog dialog;

    public DismissRunnable(CheckRedemptionCodeActivity activity, RedemptionResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
