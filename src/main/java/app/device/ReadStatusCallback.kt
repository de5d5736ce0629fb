/*
 * Turns the group read-status reply into ShareStatusManager's settingEnabled flag and notifies its
 * listener; non-success codes change nothing.
 */
package app.device

import app.net.ApiClient

class ReadStatusCallback : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0) {
            // Data that is not an Int reads as 0, which means enabled.
            val status = data as? Int ?: 0
            ShareStatusManager.settingEnabled = status == 0
            ShareStatusManager.settingCallback?.invoke(ShareStatusManager.settingEnabled)
        }
    }
}
