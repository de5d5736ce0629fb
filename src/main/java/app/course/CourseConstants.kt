/*
 * Shared course settings: playback duration, preference keys, course cap and video aspect ratios.
 */
package app.course

import app.common2.AppConfig

object CourseConstants {
    // 播放时长（毫秒）
    //可修改APP课程播放时间，将下面1修改3，即为3分钟
    @JvmStatic
    val durationMs: Long = if (AppConfig.isDebugMode) 1 * 60 * 1000 else 60 * 1000

    @JvmStatic
    val viewedCoursesKey: String = "viewed_courses"

    @JvmStatic
    val tryViewedCoursesKey: String = "try_viewed_courses"

    // 最大课程数
    @JvmStatic
    val maxCourses: Int = 8

    // 视频比例 16:9
    @JvmStatic
    var aspectRatio: Double = 16.0 / 9

    var wideAspectRatio: Double = 17.5 / 9
}
