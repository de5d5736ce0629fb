/*
 * Maps numeric player states on the course detail page to UI changes. Buffering states show or
 * hide the loading spinner. A reset or a playback error falls back to the banner image and play
 * button. Any state not listed is only logged.
 */
package app.course.listener

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.util.ToastHelper
import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.R
import com.beldanex.league.course.CourseDetailActivity1

/**
 * 课程详情页视频播放状态监听
 */
class CourseDetailPlayerStateListener(private val activity: CourseDetailActivity1) :
    VideoPlayerView.OnStateChangedListener {
    override fun onStateChanged(state: Int) {
        when (state) {
        //缓冲完成
            3 -> {
                activity.findViewById<ProgressBar>(R.id.video_loading_state).visibility =
                    View.GONE
            }
        //播放错误
            7,
        //恢复初始状态
            4 -> {
                activity.findViewById<VideoPlayerView>(R.id.course_detaile_video_play).visibility =
                    View.GONE
                activity.findViewById<ImageView>(R.id.img_banner).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.img_video_play).visibility = View.VISIBLE
                // isVideoFullscreen is written by the fullscreen listener. If the reset or error
                // happens in fullscreen, the player is rewound to 0 and leaves fullscreen, so the
                // banner is visible in portrait.
                if (activity.isVideoFullscreen) {
                    activity.findViewById<VideoPlayerView>(R.id.course_detaile_video_play).seekTo(
                        0
                    )
                    activity.findViewById<VideoPlayerView>(R.id.course_detaile_video_play).exitFullscreen()
                }
                // Only state 7 shows a toast, while state 4 resets silently.
                if (state == 7) {
                    ToastHelper.show("播放失败，请检查网络", true)
                }
            }
        //更新缓冲
            6 -> {
                activity.findViewById<ProgressBar>(R.id.video_loading_state).visibility =
                    View.VISIBLE
            }
            else -> Log.e("fit", "播放状态$state")
        }
    }

}
