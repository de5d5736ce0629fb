/*
 * Stores an uploaded avatar URL under head_img_url in the activity's params when code is 0 and
 * data is a non-empty String; otherwise params stay unchanged.
 */
package app.me.callback

import app.net.ApiClient.RequestCallback
import com.beldanex.league.me.activity.PersonalInformationActivity

class AvatarUploadCallback(private val activity: PersonalInformationActivity) : RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        val url = data as? String
        if (code == 0 && (url?.length ?: 0) > 0) {
            activity.params.put("head_img_url", url!!)
        }
    }
}
