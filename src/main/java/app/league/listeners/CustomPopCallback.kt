/*
 * Reports the custom pop-up request to MainActivity as dialog status 3, attaching the model only
 * when it is a CustomPopModel with a non-empty image URL.
 */
package app.league.listeners

import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.CustomPopModel
import app.net.ApiClient

class CustomPopCallback(private val activity: MainActivity) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0) {
            val customPopModel = data as? CustomPopModel
            if (customPopModel != null && customPopModel.imageUrl.isNotEmpty()) {
                activity.setDialogStatus(3, customPopModel)
            }
        } else {
            // Failure codes still report status 3, just with no model.
            activity.setDialogStatus(3)
        }
    }
}
