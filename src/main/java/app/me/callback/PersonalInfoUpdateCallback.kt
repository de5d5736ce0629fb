/*
 * Handles the response to a profile update. On code 0 it shows the success toast, broadcasts
 * need_user_update within this app and closes the personal-information screen. On any other code
 * it shows the server message, or an empty string when none came, and leaves the screen open.
 */
package app.me.callback

import app.net.ApiClient.RequestCallback
import app.util.ToastHelper
import android.content.Context
import android.content.Intent
import com.beldanex.league.R
import com.beldanex.league.base.FitApplication
import com.beldanex.league.me.activity.PersonalInformationActivity

class PersonalInfoUpdateCallback(private val activity: PersonalInformationActivity) :
    RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0) {
            ToastHelper.show(R.string.updata_success, true)
            val context: Context = FitApplication.instance()
            // Tell the rest of the app that the user info must be reloaded
            val intent = Intent("need_user_update")
            // setPackage limits delivery to receivers inside this app's own package.
            intent.setPackage(context.packageName)
            context.sendBroadcast(intent)
            activity.finish()
        } else {
            ToastHelper.show(message ?: "", true)
        }
    }
}
