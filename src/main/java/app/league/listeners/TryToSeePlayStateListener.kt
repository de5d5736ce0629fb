/*
 * Reacts to player state codes. Codes 4 and 7 both end playback by leaving full screen if needed
 * and releasing the selected list item, and 7 also shows a network-failure toast. Codes 3 and 6
 * are ignored, and any other code is logged.
 */
package app.league.listeners

import android.util.Log
import android.view.ViewGroup
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.main.TryToSeeAreaActivity
import app.util.ToastHelper

/**
 * 视频播放状态监听器
 * 处理播放状态变化时的 UI 重置
 */
class TryToSeePlayStateListener(
    private val activity: TryToSeeAreaActivity
) : VideoPlayerView.OnStateChangedListener {

    override fun onStateChanged(state: Int) {
        when (state) {
            3 -> {}

            4, 7 -> {
                if (activity.fullScreen) {
                    activity.videoPlayerView!!.stop()
                    activity.videoPlayerView!!.exitFullScreen()
                }
                // A selectedPosition of -1 means no item is playing. Otherwise that item's
                // isVideoPlaying flag is cleared, the player is detached, the adapter is refreshed
                // with the updated list and the marker is reset.
                if (activity.selectedPosition >= 0) {
                    activity.valueList[activity.selectedPosition].isVideoPlaying = false
                    (activity.videoPlayerView?.parent as? ViewGroup)?.removeView(activity.videoPlayerView)
                    activity.adapter?.setData(activity.valueList)
                    activity.selectedPosition = -1
                }
                if (state == 7) {
                    ToastHelper.show("播放失败，请检查网络", true)
                }
            }

            6 -> {}

            else -> {
                Log.e("fit", "播放状态$state")
            }
        }
    }
}
