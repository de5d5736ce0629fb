/*
 * Reads a weixin string from a successful answer and stores it as the activity's contactId.
 */
package app.fit.core.me.callback

import com.alibaba.fastjson.JSONObject
import app.net.ApiClient
import com.beldanex.league.me.activity.OperateActivity

/**
 * 课程助手微信号回调
 */
class ContactCallback(private val activity: OperateActivity) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, json: Any?, msg: String?) {
        if (code == 0) {
            // A non-object answer, a missing key or a non-string value all end up as empty text.
            val weixin = (json as? JSONObject)?.get("weixin") as? String ?: ""
            // An empty id keeps the default contactId.
            if (weixin.isNotEmpty()) {
                activity.contactId = weixin
            }
        }
    }
}
