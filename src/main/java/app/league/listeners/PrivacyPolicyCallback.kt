/*
 * Turns a privacy policy response into dialog status 0, passing the model only while agree is 0;
 * non-zero codes set nothing.
 */
package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.PrivacyPoliceModel

/**
 * Callback for loading PrivacyPoliceModel from MainActivity.
 */
class PrivacyPolicyCallback(private val activity: MainActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0) {
            // A null or differently typed payload returns here without setting any status.
            val privacyPoliceModel = data as? PrivacyPoliceModel ?: return
            if (privacyPoliceModel.agree == 0) {
                activity.setDialogStatus(0, data)
            } else {
                activity.setDialogStatus(0)
            }
        }
    }
}
