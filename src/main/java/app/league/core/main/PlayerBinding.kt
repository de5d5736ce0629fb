/*
 * Seeks the activity's player to the bar's progress, which is in seconds.
 */
package app.league.core.main

import com.beldanex.league.main.VideoActivity
import com.beldanex.league.main.view.ControllerView

/**
 * 拖动进度条（秒）跳转播放位置
 */
class PlayerBinding(private val activity: VideoActivity) : ControllerView.ProgressListener {

    override fun updatePlayingProgress(newProgress: Int) {
        // Converts to ms, so 42 becomes 42000; with no player nothing happens.
        activity.playerView?.seekTo(newProgress * 1000L)
    }
}
