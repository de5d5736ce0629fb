/*
 * Stores an uploaded head image URL in the activity's params under head_img_url. It does so only
 * when the request succeeded and returned a non-empty string; otherwise params are left as they
 * were.
 */
package app.league.listeners

import app.net.ApiClient
import com.beldanex.league.main.CompletePersonalInformationActivity

class HeadImageCallback(private val activity: CompletePersonalInformationActivity) :
    ApiClient.RequestCallback {

    override fun requestFinished(errCode: Int, data: Any?, errMsg: String?) {
        val url = data as? String
        if (url != null && errCode == 0 && url.isNotEmpty()) {
            activity.params["head_img_url"] = url
        }
    }
}
