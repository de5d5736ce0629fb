/*
 * Closes the course type page when the player exits outside fullscreen, while an exit from
 * fullscreen leaves the page open.
 */
package app.course.listener

import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.course.CourseTypeActivity

/**
 * 课程类型页视频退出监听，非全屏时关闭页面
 */
class CourseTypeFinishListener(private val activity: CourseTypeActivity) :
    VideoPlayerView.OnExitListener {
    override fun onExit(isFull: Boolean) {
        if (!isFull) {
            activity.finish()
        }
    }
}
