/*
 * Shows one course series and its optional intro video. onCreate reads the series id and requests
 * its detail, passing a callback built on this activity. bindCourseType stores the loaded bean and
 * sets the title and banner. Only when there is a video url does it also attach the player
 * listeners and show the play button. Tapping play swaps the banner for the player at its 16:9
 * size and starts the stored url; the back key and onDestroy go to the same player, and
 * trackSeriesView reports the series once.
 */
package com.beldanex.league.course

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.course.listener.CourseTypeBufferingListener
import app.course.listener.CourseTypeDataCallback
import app.course.listener.CourseTypeFinishListener
import app.course.listener.CourseTypeFullscreenListener
import app.course.listener.CourseTypePlayerStateListener
import app.net.ApiClient
import app.util.DeviceInfo
import com.bumptech.glide.Glide
import com.example.videoplayer.VideoPlayerView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.course.bean.CourseTypeBean
import org.json.JSONException
import org.json.JSONObject

/**
 * 系列课程页（系列 6、7、10）
 */
class CourseTypeActivity : BaseActivity() {

    companion object {
        fun isActivityAlive(activity: CourseTypeActivity) = activity.isAlive
    }

    /**
     * A missing extra or a null intent gives 0, which still goes into the detail request path.
     */
    var courseTypeId = 0L
    /**
     * Null until bindCourseType runs, so before then the play click, the back key and tracking see
     * no video url or name.
     */
    var courseType: CourseTypeBean? = null
    /**
     * Set by the fullscreen listener to the fullscreen state; the state listener reads it.
     */
    var courseTypeLoaded = false
    private var hasTrackedSeries = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_type)
        courseTypeId = intent?.getLongExtra("course_type_id", 0) ?: 0
        findViewById<ImageView>(R.id.img_video_play).setOnClickListener {
            val player = findViewById<VideoPlayerView>(R.id.course_type_video_play)
            findViewById<ImageView>(R.id.img_video_play).visibility = View.GONE
            findViewById<ImageView>(R.id.img_banner).visibility = View.GONE
            player.visibility = View.VISIBLE
            player.setUserController(true)
            setVideoFullscreen(false)
            player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
            // The url is read at click time from the bean stored by bindCourseType.
            player.setVideoUrl(courseType?.video_url)
        }
        ApiClient.request<CourseTypeBean>(ApiClient.Method.GET, "/api/course/course_type_detail/$courseTypeId", null, CourseTypeDataCallback(this))
    }

    fun bindCourseType(bean: CourseTypeBean) {
        courseType = bean
        setTitle(bean.name)
        // The banner image loads whether or not the series has a video.
        Glide.with(this).load(bean.video_image_url).into(findViewById<ImageView>(R.id.img_banner))
        // Player listeners are attached and the play button shown only when there is a video.
        if (!bean.video_url.isNullOrEmpty()) {
            val player = findViewById<VideoPlayerView>(R.id.course_type_video_play)
            player.setStateListener(CourseTypePlayerStateListener(this))
            player.setVideoLoadingListener(CourseTypeBufferingListener(this))
            player.setOrientationChangeListener(CourseTypeFullscreenListener(this))
            player.setVideoBackListener(CourseTypeFinishListener(this))
            findViewById<ImageView>(R.id.img_video_play).visibility = View.VISIBLE
        }
    }

    /**
     * Fullscreen lets the player fill its parent; otherwise it is 16:9 at screen width.
     */
    fun setVideoFullscreen(fullscreen: Boolean) {
        val player = findViewById<VideoPlayerView>(R.id.course_type_video_play)
        val params: ViewGroup.LayoutParams = player.layoutParams
        if (fullscreen) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            params.width = DeviceInfo.screenWidth
            // Integer math truncates: a 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
            params.height = (DeviceInfo.screenWidth * 9) / 16
        }
        // Assigning the params back makes the view take the new size.
        player.layoutParams = params
    }

    fun trackSeriesView() {
        val seriesName = courseType?.name.orEmpty()
        // Tracks at most once per activity instance, and only once the name has arrived.
        if (seriesName.isEmpty() || hasTrackedSeries) return
        // The flag is set before tracking, so a JSONException still counts as the one attempt.
        hasTrackedSeries = true
        try {
            val property = JSONObject()
            property.put("series_name", seriesName)
            SensorsDataAPI.sharedInstance().track("view_series_classlist", property)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With a video, the back key goes to the player, which leaves fullscreen or reports exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && !courseType?.video_url.isNullOrEmpty()) {
            // The player's return value decides whether the activity treats the key as handled.
            return findViewById<VideoPlayerView>(R.id.course_type_video_play).onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs whether or not a video was ever bound or played.
        findViewById<VideoPlayerView>(R.id.course_type_video_play).release()
    }

    override fun sensorTitle() = "系列课程"
}
