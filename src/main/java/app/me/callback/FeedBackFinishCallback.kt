/*
 * Closes the feedback screen after submission: code 0 shows the success toast and finishes the
 * activity, while any other code is ignored with no message.
 */
package app.me.callback

import app.net.ApiClient.RequestCallback
import app.util.ToastHelper
import com.beldanex.league.R
import com.beldanex.league.me.activity.FeedBackActivity

class FeedBackFinishCallback(private val activity: FeedBackActivity) :
    RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0) {
            ToastHelper.show(R.string.feed_back_submit_success, true)
            activity.finish()
        }
    }
}
