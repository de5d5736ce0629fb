/*
 * Switches the course type page between portrait and landscape fullscreen whenever the player's
 * fullscreen state changes. It moves the player and its spinner between course_type_head and
 * land_video_play and toggles the scroll view to match. The state is stored in courseTypeLoaded,
 * which the course type state listener reads to decide whether a reset or error must leave
 * fullscreen. The scroll view's touch listener is replaced on every call, so scrolling is blocked
 * only in fullscreen.
 */
package app.course.listener

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.R
import com.beldanex.league.course.CourseTypeActivity

/**
 * 课程类型页全屏状态切换监听
 */
class CourseTypeFullscreenListener(private val activity: CourseTypeActivity) :
    VideoPlayerView.OnFullscreenListener {
    override fun onFullscreenChanged(isFull: Boolean) {
        // Holds true while in fullscreen and false after leaving it.
        activity.courseTypeLoaded = isFull
        if (isFull) {
            // Sensor landscape allows either landscape direction.
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            activity.setFullScreen(true)
            // Views are removed before they are added elsewhere, since a view that still has a
            // parent cannot be added to another.
            activity.findViewById<RelativeLayout>(R.id.course_type_head)
                .removeView(activity.findViewById<VideoPlayerView>(R.id.course_type_video_play))
            activity.findViewById<RelativeLayout>(R.id.land_video_play).addView(activity.findViewById<VideoPlayerView>(
                R.id.course_type_video_play))
            activity.findViewById<RelativeLayout>(R.id.course_type_head)
                .removeView(activity.findViewById<ProgressBar>(R.id.video_loading_state))
            activity.findViewById<RelativeLayout>(R.id.land_video_play).addView(activity.findViewById<ProgressBar>(
                R.id.video_loading_state))
            activity.findViewById<RelativeLayout>(R.id.land_video_play).visibility = View.VISIBLE
            activity.findViewById<ScrollView>(R.id.course_type_scroll_view).visibility = View.GONE
        } else {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            activity.setFullScreen(false)
            activity.findViewById<RelativeLayout>(R.id.land_video_play)
                .removeView(activity.findViewById<VideoPlayerView>(R.id.course_type_video_play))
            // Index 0 returns the player as the head's first child, so it is drawn beneath the
            // head's later children.
            activity.findViewById<RelativeLayout>(R.id.course_type_head).addView(activity.findViewById<VideoPlayerView>(
                R.id.course_type_video_play), 0)
            activity.findViewById<RelativeLayout>(R.id.land_video_play)
                .removeView(activity.findViewById<ProgressBar>(R.id.video_loading_state))
            // Appended last, the spinner draws above the player.
            activity.findViewById<RelativeLayout>(R.id.course_type_head).addView(activity.findViewById<ProgressBar>(
                R.id.video_loading_state))
            activity.findViewById<RelativeLayout>(R.id.land_video_play).visibility = View.GONE
            activity.findViewById<ScrollView>(R.id.course_type_scroll_view).visibility =
                View.VISIBLE
        }
        activity.updateOverlayButton()
        activity.setVideoFullscreen(isFull)
        //满屏禁止手势 非全屏手势可用
        activity.findViewById<ScrollView>(R.id.course_type_scroll_view).setOnTouchListener(
            CourseTypeTouchListener(isFull)
        )
    }
}
