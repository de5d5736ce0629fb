/*
 * Runs the consent flow over an activity. The user-agreement overlay comes first; accepting it
 * saves the acceptance, reports true to the caller and moves on to the permission tips. Declining
 * opens the privacy-policy overlay, whose listener either returns to the agreement or quits. Two
 * KvStore flags limit each permission tip to one showing: the notification tip when notifications
 * are off, otherwise the floating-window tip when that permission is missing. requestPrivacyPolicy
 * is separate: it posts to the server and turns code 0 into true.
 */
package app.consent

import android.app.Activity
import android.util.Log
import android.view.View
import app.log.AppTextUtil
import app.net.ApiClient
import app.util.KvStore
import app.util.NotificationUtil
import com.beldanex.league.main.MainActivity
import com.beldanex.league.model.PrivacyPoliceModel
import com.beldanex.league.overlay.OverlayView

object PrivacyPolicyDialog {

    fun showPrivacyDialog(activity: Activity, callback: ((Boolean)->Unit)?) {
        val listener = PrivacyDialogListener(callback, activity)
        val pageName = getPageName(activity)
        OverlayView.showUserAgreement(activity, listener, pageName, "用户协议弹框")
    }

    fun showPermissionDialogs(context: Activity) {
        Log.e("fit", "推送-${NotificationUtil.areNotificationsEnabled(context)} --${KvStore.Accessor.getBoolean("notice_dialog_is_showed", false)} --${NotificationUtil.isSuspensionEnabled(context)}---${KvStore.Accessor.getBoolean("notice_suspension_showed", false)}")
        // The notification tip takes priority, and the floating-window tip is only considered once
        // notifications are on, so each call shows at most one tip.
        if (!NotificationUtil.areNotificationsEnabled(context) && !KvStore.Accessor.getBoolean("notice_dialog_is_showed", false)) {
            OverlayView.showNoticeTips(context, NotificationDialogListener(context), getPageName(context), "开启通知提示框", true)
        } else if (NotificationUtil.areNotificationsEnabled(context) && !NotificationUtil.isSuspensionEnabled(context) && !KvStore.Accessor.getBoolean("notice_suspension_showed", false)) {
            OverlayView.showNoticeTips(context, SuspensionDialogListener(context), getPageName(context), "开启悬浮窗提示框", false)
        }
    }

    fun getPageName(activity: Activity): String {
        // This label is passed to every overlay: MainActivity gets the home-page label, and any
        // other activity gets the login/registration label.
        return if (activity is MainActivity) "首页" else "登陆注册页面"
    }

    fun requestPrivacyPolicy(delegate: (Boolean)->Unit) {
        ApiClient.post<PrivacyPoliceModel>(
                "/api/user/privacy-police",
                PrivacyPolicyCallback(delegate)
        )
    }

    private class PrivacyDialogListener(
        val callback: ((Boolean)->Unit)?,
        val activity: Activity
    ): OverlayView.OnPopClickListener {
        override fun onPopClick(index: Int, view: View) {
            if (index == 1) {
                // The acceptance is saved before the callback and the permission tips run.
                KvStore.Accessor.put("show_user_argeement_dialog", true)
                callback?.invoke(true)
                showPermissionDialogs(activity)
            } else {
                // Declining does not call the callback; it stays with the new listener until the
                // user accepts.
                val buttonListener = PrivacyDialogButtonListener(activity, callback)
                OverlayView.showPrivacyPolicy(activity, buttonListener, getPageName(activity), "隐私政策弹框")
            }
        }
    }

    private class NotificationDialogListener(
        val activity: Activity
    ): OverlayView.OnPopClickListener {
        override fun onPopClick(index: Int, view: View) {
            // The flag is set whichever button is pressed, so showPermissionDialogs never offers
            // this tip again.
            KvStore.Accessor.put("notice_dialog_is_showed", true)
            if (index == 1) {
                AppTextUtil.gotoNotificationSettings(activity)
                // The floating-window tip is chained here because this path does not call
                // showPermissionDialogs again.
                if (!NotificationUtil.isSuspensionEnabled(activity) && !KvStore.Accessor.getBoolean("notice_suspension_showed", false)) {
                    OverlayView.showNoticeTips(activity, SuspensionDialogListener(activity), getPageName(activity), "开启悬浮窗提示框", false)
                }
            }
        }
    }

    private class SuspensionDialogListener(
        val activity: Activity
    ): OverlayView.OnPopClickListener {
        override fun onPopClick(index: Int, view: View) {
            // As with the notification tip, the flag is set for either button.
            KvStore.Accessor.put("notice_suspension_showed", true)
            if (index == 1) {
                AppTextUtil.gotoAppPermission(activity)
            }
        }

    }

    private class PrivacyPolicyCallback(
        val delegate: (Boolean)->Unit
    ): ApiClient.RequestCallback {
        override fun requestFinished(code: Int, data: Any?, message: String?) {
            // Any non-zero code maps to false, including the -1 that ResponseCallback reports on a
            // network failure.
            if (code == 0) {
                delegate.invoke(true)
            } else {
                delegate.invoke(false)
            }
        }
    }

}
