package app.live.listener

import app.net.ApiClient
import com.beldanex.league.session.SessionManager

class FreeWatchTimeCallback : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, object_: Any?, message: String?) {
        // The user's free watch count has changed on the server.
        if (code == 0) {
            SessionManager.manager.fetchUser(showTip = false, isVipChange = false)
        }
    }
}
