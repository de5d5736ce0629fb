/*
 * Handles the buttons of the privacy-policy overlay: index 1 returns to the user-agreement dialog,
 * keeping the same callback, so the user can still accept.
 */
package app.consent

import android.app.Activity
import android.view.View
import app.device.DeviceReporter
import com.beldanex.league.base.FitApplication
import com.beldanex.league.overlay.OverlayView

class PrivacyDialogButtonListener(val activity: Activity, val callback: ((Boolean)->Unit)?): OverlayView.OnPopClickListener {
    override fun onPopClick(index: Int, view: View) {
        if (index == 1) {
            PrivacyPolicyDialog.showPrivacyDialog(activity, callback)
        } else {
            (activity.application as FitApplication).finishAllActivities()
            DeviceReporter.currentActivity?.clear()
        }
    }
}
