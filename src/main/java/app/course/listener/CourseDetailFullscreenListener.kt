/*
 * Switches the course detail page between its portrait layout and a landscape fullscreen layout
 * whenever the player's fullscreen state changes. The player view and its loading spinner are
 * moved from course_detaile_head into course_detaile_land_video_play and back again, and the
 * scroll view and bottom bar are hidden or shown to match. The new state is stored in
 * isVideoFullscreen, which the player state listener reads to decide whether an error or reset
 * must also leave fullscreen. Each call ends by installing a touch listener on the scroll view
 * that blocks scrolling only in fullscreen.
 */
package app.course.listener

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity1

/**
 * 课程详情页全屏状态切换监听
 */
class CourseDetailFullscreenListener(private val activity: CourseDetailActivity1) :
    VideoPlayerView.OnFullscreenListener {
    override fun onFullscreenChanged(isFull: Boolean) {
        activity.isVideoFullscreen = isFull
        if (isFull) {
            activity.findViewById<View>(R.id.course_detaile_bottom).visibility = View.GONE
            // Sensor landscape lets the device turn between both landscape directions while in
            // fullscreen.
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.setFullScreen(true)
            // Each view is removed from its current parent before it is added to the other
            // container, because a view that still has a parent cannot be added elsewhere.
            activity.findViewById<RelativeLayout>(R.id.course_detaile_head)
                .removeView(activity.findViewById<VideoPlayerView>(R.id.course_detaile_video_play))
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play).addView(
                activity.findViewById<VideoPlayerView>(
                    R.id.course_detaile_video_play
                )
            )
            activity.findViewById<RelativeLayout>(R.id.course_detaile_head)
                .removeView(activity.findViewById<ProgressBar>(R.id.video_loading_state))
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play).addView(
                activity.findViewById<ProgressBar>(
                    R.id.video_loading_state
                )
            )
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play).visibility =
                View.VISIBLE
            activity.findViewById<ScrollView>(R.id.course_detaile_scroll_view).visibility =
                View.GONE
        } else {
            activity.findViewById<View>(R.id.course_detaile_bottom).visibility = View.VISIBLE
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            activity.setFullScreen(false)
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play)
                .removeView(activity.findViewById<VideoPlayerView>(R.id.course_detaile_video_play))
            // Index 0 puts the player back as the head's first child, so it is drawn beneath the
            // head's other children.
            activity.findViewById<RelativeLayout>(R.id.course_detaile_head).addView(
                activity.findViewById<VideoPlayerView>(
                    R.id.course_detaile_video_play
                ), 0
            )
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play)
                .removeView(activity.findViewById<ProgressBar>(R.id.video_loading_state))
            // The spinner is appended last so that it draws above the player.
            activity.findViewById<RelativeLayout>(R.id.course_detaile_head).addView(
                activity.findViewById<ProgressBar>(
                    R.id.video_loading_state
                )
            )
            activity.findViewById<RelativeLayout>(R.id.course_detaile_land_video_play).visibility =
                View.GONE
            activity.findViewById<ScrollView>(R.id.course_detaile_scroll_view).visibility =
                View.VISIBLE
        }
        activity.updateOverlayButton()
        activity.setFullscreen(isFull)
        //满屏禁止手势 非全屏手势可用
        activity.findViewById<ScrollView>(R.id.course_detaile_scroll_view).setOnTouchListener(
            CourseDetailTouchListener(isFull)
        )
    }
}
