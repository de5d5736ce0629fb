/*
 * Picks the banner entry at the fragment's "position" argument, which is 0 when absent, and passes
 * that entry's "banner" value to the fragment as text.
 */
package fit.league.app.main.home

import app.net.ApiClient
import com.alibaba.fastjson.JSONArray
import com.beldanex.league.main.frament.HomeData
import com.beldanex.league.main.frament.HomeFreeFragment

/**
 * /api/banner/homepage：取本页位置的 banner
 */
class HomeCallback(private val fragment: HomeFreeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        // A reply that is not a JSON array, a failure code, or a list shorter than the position
        // ends without refreshing the fragment.
        val list = data as? JSONArray ?: return
        val position = fragment.arguments?.getInt("position") ?: 0
        if (code == 0 && position < list.size) {
            fragment.setBannerData(HomeData(HomeData.typeBanner(), list.getJSONObject(position)["banner"].toString()))
            fragment.refreshItems()
        }
    }
}
