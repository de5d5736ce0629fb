/*
 * Follows one player's states. Ready hides the cover and its background, sizes the seek bar in
 * whole seconds and sends message 1 to the progress handler. Ended or error removes any pending
 * message 1, and other states are ignored.
 */
package app.league.core.main

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.beldanex.league.main.VideoActivity
import com.example.videoplayer.VideoPlayerView

/**
 * 播放就绪时隐藏封面、设置进度条并开始刷新进度；结束时停止
 */
class PlayStateListener(
    private val activity: VideoActivity,
    private val index: Int,
    private val seekBar: SeekBar?,
    private val cover: ImageView,
    private val coverBg: LinearLayout
) : VideoPlayerView.OnStateChangedListener {

    override fun onStateChanged(state: Int) {
        when (state) {
            VideoPlayerView.STATE_READY -> {
                cover.visibility = View.INVISIBLE
                coverBg.visibility = View.INVISIBLE
                // Converts the duration from ms to seconds, truncating; for example, 95500 ms
                // gives a max of 95. With no player the max becomes 0.
                seekBar?.max = ((activity.playerView?.duration ?: 0L) / 1000).toInt()
                activity.progressHandler.sendEmptyMessage(1)
            }
            VideoPlayerView.STATE_ENDED, VideoPlayerView.STATE_ERROR -> {
                activity.progressHandler.removeMessages(1)
            }
        }
    }
}
