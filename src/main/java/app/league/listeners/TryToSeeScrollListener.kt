/*
 * Keeps list scrolling and tabs in step: each scroll releases the playing video once its item
 * leaves the visible range. It then selects the tab whose section contains the first visible item.
 */
package app.league.listeners

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.main.TryToSeeAreaActivity

/**
 * 看看列表滚动监听器
 * 处理滚动时视频释放和 Tab 同步
 */
class TryToSeeScrollListener(
    private val activity: TryToSeeAreaActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A pending isLoading flag swallows exactly one scroll event and is then cleared, so that
        // event neither releases video nor changes the tab.
        if (activity.isLoading) {
            activity.isLoading = false
            return
        }

        var index = 0
        val firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePosition = activity.layoutManager.findLastVisibleItemPosition()

        // 检查选中的视频是否需要释放
        if (activity.selectedPosition >= 0) {
            // The player is stopped and detached once its item falls outside the first-to-last
            // visible range, and selectedPosition returns to -1.
            if (activity.selectedPosition < firstVisiblePosition || activity.selectedPosition > lastVisiblePosition) {
                activity.videoPlayerView!!.stop()
                activity.valueList[activity.selectedPosition].isVideoPlaying = false
                (activity.videoPlayerView?.parent as? ViewGroup)?.removeView(activity.videoPlayerView)
                activity.adapter?.setData(activity.valueList)
                activity.selectedPosition = -1
            }
        }

        // 计算当前滚动到哪个 tab
        if (recyclerView.canScrollVertically(1)) {  // 还能继续向下滚动
            // indexList holds each tab's starting position. Tab i wins when the first visible
            // position equals its start or lies between it and the next start; for example, with
            // [0, 5, 12], position 7 gives tab 1. A position before every start leaves index at 0.
            for (i in 0 until activity.indexList.size) {
                if (firstVisiblePosition == activity.indexList[i] ||
                    firstVisiblePosition > activity.indexList[i] &&
                    (i == activity.indexList.size - 1 || firstVisiblePosition < activity.indexList[i + 1])
                ) {
                    index = i
                    break
                }
            }
        } else {
            // Once the list cannot scroll further down, the last tab is chosen even if its section
            // starts below the first visible item.
            index = activity.tabDataList.size - 1
        }

        // The tab is selected only when it changes, and isReady is set before the selection.
        if (activity.selectedTab != index) {
            activity.isReady = true
            activity.selectedTab = index
            activity.findViewById<TabLayout>(R.id.try_to_see_tabs).getTabAt(index)?.select()
        }
    }
}
