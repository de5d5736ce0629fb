package app.zenleren

import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/**
 * Keeps the devices found by a search on the helper and tells the UI whether any were found.
 */
class BrowseListener(private val helper: ZenlerenHelper) : IBrowseListener {
    override fun onBrowse(resultCode: Int, list: List<LelinkServiceInfo>) {
        helper.serviceInfos = list
        val what = if (resultCode == IBrowseListener.BROWSE_SUCCESS && list.isNotEmpty()) ZenlerenUiListener.code1() else ZenlerenUiListener.code3()
        helper.uiHandler?.sendMessage(helper.createMessage(what, null, list))
    }
}
