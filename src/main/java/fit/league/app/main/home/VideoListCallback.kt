/*
 * On success the fragment's video list becomes just the VideoBean entries; on failure the old list
 * stays. Either way the fragment is marked as video-loaded and refreshed.
 */
package fit.league.app.main.home

import app.net.ApiClient
import com.beldanex.league.main.frament.HomeFreeFragment
import com.beldanex.league.model.VideoBean

/**
 * /api/video/video-homepage-list：健身充电站的短视频
 */
class VideoListCallback(private val fragment: HomeFreeFragment) : ApiClient.RequestCallback {

    override fun requestFinished(code: Int, data: Any?, msg: String?) {
        if (code == 0 && data is List<*>) {
            fragment.videoList = ArrayList(data.filterIsInstance<VideoBean>())
        }
        fragment.setVideoLoaded(true)
        fragment.refreshItems()
    }
}
