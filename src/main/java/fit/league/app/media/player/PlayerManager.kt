/*
 * Holds at most one player; reset stops it and forgets it, so a second reset does nothing.
 */
package fit.league.app.media.player

import com.example.videoplayer.VideoPlayerView

/**
 * 当前在列表中播放的视频；翻页或滑动时停止
 */
object PlayerManager {
    var current: VideoPlayerView? = null

    fun reset() {
        current?.stop()
        current = null
    }
}
