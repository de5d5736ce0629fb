package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.MainActivity

/**
 * Request callback for MainActivity.
 * Shows the loaded data on success, otherwise moves on to the next dialog.
 */
class MainActivityLoadCallback(private val activity: MainActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Responses can arrive after the activity is gone; they are dropped so nothing is shown on
        // it.
        if (!activity.isAlive) {
            return
        }
        // A zero code with null data also advances the chain.
        if (code == 0 && data != null) {
            activity.showHomeCustomDialog(data)
        } else {
            // Nothing to show — show next dialog in chain
            activity.showNextDialog()
        }
    }
}
