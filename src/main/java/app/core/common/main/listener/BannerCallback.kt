/*
 * Handles the small-class banner answer by passing the banner list to PersonalFragment's title
 * colouring.
 */
package app.core.common.main.listener

import app.net.ApiClient
import com.beldanex.league.main.frament.PersonalFragment
import com.beldanex.league.model.BannerBean

/**
 * The small-class banners: the title bar takes the first banner's colour.
 */
class BannerCallback(private val parent: PersonalFragment) : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // Non-list data gives null, and items of other types are dropped, so banners holds only
        // BannerBean entries.
        val banners = (data as? List<*>)?.filterIsInstance<BannerBean>()
        // Colours only while the fragment is attached and at least one banner came back; index 0
        // picks the first one.
        if (code == 0 && parent.isAdded && !banners.isNullOrEmpty()) {
            parent.updateTitleColor(banners, 0)
        }
    }
}
