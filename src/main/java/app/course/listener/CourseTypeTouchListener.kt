/*
 * Returning isFull consumes every touch in fullscreen and blocks scrolling, while false lets
 * touches through.
 */
package app.course.listener

import android.view.MotionEvent
import android.view.View

/**
 * 课程类型页视频全屏手势控制
 */
class CourseTypeTouchListener(private val isFull: Boolean) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return isFull
    }
}
