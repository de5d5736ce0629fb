/*
 * Only the start of a user drag stops playback; settling scrolls started in code do not, and the
 * fragment passed in is not used here.
 */
package fit.league.app.main.home

import androidx.recyclerview.widget.RecyclerView
import com.beldanex.league.main.frament.HomeFreeFragment
import fit.league.app.media.player.PlayerManager

/**
 * 开始拖动列表时停止正在播放的视频
 */
class ScrollListener(private val fragment: HomeFreeFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            PlayerManager.reset()
        }
    }
}
