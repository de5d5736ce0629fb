package app.league.core.ui.coach

import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.main.frament.CoachFragment

/**
 * The follow / unfollow answer for a coach page: on success the button shows the new state,
 * otherwise the server's message is shown.
 */
class FollowCallback(private val fragment: CoachFragment, private val follow: Boolean) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0) {
            if (fragment.isAdded) fragment.updateFollowButton(if (follow) 1 else 0)
        } else if (!msg.isNullOrEmpty()) {
            ToastHelper.showToast(msg, true)
        }
    }
}
