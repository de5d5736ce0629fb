package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.MainActivity

/**
 * Request callback for MainActivity that fills dialog status 1.
 * Handles both success (set dialog status 1 with the data) and failure (set dialog status 1 without data).
 */
class MainActivityFallbackCallback(private val activity: MainActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Late responses for a dead activity are ignored.
        if (!activity.isAlive) {
            return
        }
        // Both branches fill slot 1, so the dialog chain is never left waiting on this request.
        if (code == 0 && data != null) {
            // Success: set dialog status 1 with the loaded data
            activity.setDialogStatus(1, data)
        } else {
            // Failure: set dialog status 1 without data
            activity.setDialogStatus(1)
        }
    }
}
