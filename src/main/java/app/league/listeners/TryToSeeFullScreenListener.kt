/*
 * Moves the shared video player between the list card and a landscape container as full screen
 * toggles, and also locks the orientation and shows or hides the tabs and list. It updates the
 * activity's fullScreen flag, which the play-state listener reads. resizeVideoView runs last,
 * after the player has its new parent.
 */
package app.league.listeners

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.videoplayer.VideoPlayerView
import com.google.android.material.tabs.TabLayout
import com.beldanex.league.R
import com.beldanex.league.main.TryToSeeAreaActivity

/**
 * 视频全屏状态监听器
 * 处理进入和退出全屏时的 UI 变化
 */
class TryToSeeFullScreenListener(
    private val activity: TryToSeeAreaActivity
) : VideoPlayerView.OnFullScreenChangedListener {

    override fun onFullScreenChanged(isFullScreen: Boolean) {
        activity.fullScreen = isFullScreen
        if (isFullScreen) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.findViewById<TabLayout>(R.id.try_to_see_tabs).visibility = View.GONE
            activity.findViewById<RecyclerView>(R.id.try_to_see_view).visibility = View.GONE
            activity.findViewById<RelativeLayout>(R.id.try_to_see_land_video_play).visibility = View.VISIBLE
            (activity.videoPlayerView?.parent as? ViewGroup)?.removeView(activity.videoPlayerView)
            // The player must first be detached from its previous parent, because a view that
            // still has a parent cannot be added to another ViewGroup.
            activity.findViewById<RelativeLayout>(R.id.try_to_see_land_video_play)
                .addView(activity.videoPlayerView)
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            activity.findViewById<RelativeLayout>(R.id.try_to_see_land_video_play).visibility = View.GONE
            activity.findViewById<TabLayout>(R.id.try_to_see_tabs).visibility = View.VISIBLE
            activity.findViewById<RecyclerView>(R.id.try_to_see_view).visibility = View.VISIBLE
            (activity.videoPlayerView?.parent as? ViewGroup)?.removeView(activity.videoPlayerView)
            // On exit the player goes back to cardView; if cardView is null, the player stays
            // detached.
            activity.cardView?.addView(activity.videoPlayerView)
        }
        activity.fullScreen = isFullScreen
        // videoPlayerView must be non-null here, or the !! throws.
        activity.resizeVideoView(activity.videoPlayerView!!, isFullScreen)
    }
}
