/*
 * Handles the activity dot reply. It stores a has-new flag and the fetch time in
 * ShareStatusManager, then notifies the caller's callback before the manager's registered
 * listener.
 */
package app.device

import app.net.ApiClient
import com.alibaba.fastjson.JSONObject as JsonObject

class DotFetchCallback(private val callback: ((Boolean) -> Unit)?) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0 && data is JsonObject) {
            // A missing or non-Int "has_new" counts as 0 and clears the flag, while a value of 3
            // sets it.
            val hasNewCount = data.get("has_new") as? Int
            ShareStatusManager.hasNew = (hasNewCount ?: 0) > 0
            ShareStatusManager.lastDotTime = System.currentTimeMillis()
            callback?.invoke(true)
            if (ShareStatusManager.hasNewCallback != null) {
                ShareStatusManager.hasNewCallback!!.invoke(ShareStatusManager.hasNew)
            }
        } else {
            callback?.invoke(true)
        }
    }
}
