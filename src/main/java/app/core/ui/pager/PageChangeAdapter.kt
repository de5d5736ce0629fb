package app.core.ui.pager

import app.core.ui.pager.listener.PageChangeListener
import com.beldanex.league.main.VideoActivity

/**
 * 短视频翻页：首次进入播放当前页，翻页停下后播放选中页
 */
class PageChangeAdapter(private val activity: VideoActivity) : PageChangeListener {
    /**
     * Set by the first onPageViewChanged and never reset, so after that only onPageSelected starts
     * playback.
     */
    private var started = false

    /**
     * Plays the reported page on the very first call, whatever the direction; later calls do
     * nothing.
     */
    fun onPageViewChanged(isNext: Boolean, position: Int) {
        if (!started) {
            started = true
            activity.playCurVideo(position)
        }
    }

    fun onSingleChildPage(position: Int) {
    }

    fun onPageSelected(position: Int, isBottom: Boolean) {
        activity.playCurVideo(position)
    }

    fun onDragStart() {
    }
}
