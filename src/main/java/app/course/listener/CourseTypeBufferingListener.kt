/*
 * Shows the course type page's loading spinner while the video player reports buffering, and hides
 * it again once buffering stops.
 */
package app.course.listener

import android.view.View
import android.widget.ProgressBar
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.R
import com.beldanex.league.course.CourseTypeActivity

/**
 * 课程类型页视频缓冲监听
 */
class CourseTypeBufferingListener(private val activity: CourseTypeActivity) :
    VideoPlayerView.OnBufferingListener {
    override fun onBuffering(isBuffering: Boolean) {
        if (isBuffering) {
            activity.findViewById<ProgressBar>(R.id.video_loading_state).visibility =
                View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
            activity.findViewById<ProgressBar>(R.id.video_loading_state).visibility = View.GONE
        }
    }
}
