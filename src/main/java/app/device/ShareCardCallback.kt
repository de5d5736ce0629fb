/*
 * Stores a fetched ShareCardModel and its fetch time in ShareStatusManager, which also resets that
 * manager's settings throttle. It then notifies the caller's callback before the card listener.
 */
package app.device

import app.net.ApiClient
import com.beldanex.league.manager.ShareCardModel

class ShareCardCallback(private val callback: ((Boolean) -> Unit)?) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, message: String?) {
        if (code == 0 && data is ShareCardModel) {
            ShareStatusManager.shareCard = data
            ShareStatusManager.cardFetchTime = System.currentTimeMillis()
            callback?.invoke(true)
            // shareCard is read again from the shared object, so it is checked before the !!.
            if (ShareStatusManager.cardCallback != null && ShareStatusManager.shareCard != null) {
                ShareStatusManager.cardCallback!!.invoke(ShareStatusManager.shareCard!!)
            }
        } else {
            callback?.invoke(true)
        }
    }
}
