/*
 * On success, sets the dialog's vipType to 1, redraws the dialog and fetches the user again; on
 * failure, shows the server message as a toast.
 */
package app.core.common.ui.dialog

import app.net.ApiClient
import app.util.ToastHelper
import com.beldanex.league.main.dialog.VipCardMonth
import com.beldanex.league.session.SessionManager

/**
 * 领取体验会员：成功后弹窗显示生效，并刷新用户会员信息
 */
class ExperienceCallback(private val dialog: VipCardMonth) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0) {
            dialog.vipType = 1
            dialog.updateStatus()
            SessionManager.manager.fetchUser(false, true)
        } else if (!msg.isNullOrEmpty()) {
            ToastHelper.showToast(msg, true)
        }
    }
}
