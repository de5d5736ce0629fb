/*
 * Closes the course detail page when the player exits outside fullscreen, while an exit from
 * fullscreen leaves the page open.
 */
package app.course.listener

import com.example.videoplayer.VideoPlayerView
import com.beldanex.league.course.CourseDetailActivity1

/**
 * 课程详情页视频退出监听，非全屏时关闭页面
 */
class CourseDetailFinishListener(private val activity: CourseDetailActivity1) :
    VideoPlayerView.OnExitListener {
    override fun onExit(isFull: Boolean) {
        if (!isFull) {
            activity.finish()
        }
    }
}
