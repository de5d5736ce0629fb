/*
 * On a successful request, marks the share-time record as committed and writes the whole list as
 * JSON under record_live_view_time. On any error nothing changes, so the model stays uncommitted.
 */
package app.league.listeners

import com.alibaba.fastjson.JSON
import app.net.ApiClient
import app.util.KvStore
import com.beldanex.league.live.model.ShareTimeRecordModel

class ShareTimeCallback(
    private val model: ShareTimeRecordModel,
    private val list: List<*>
) : ApiClient.RequestCallback {
    override fun requestFinished(errCode: Int, data: Any?, errMsg: String?) {
        if (errCode == 0) {
            model.isCommit = true
            KvStore.Accessor.put("record_live_view_time", JSON.toJSON(list).toString())
        }
    }
}
