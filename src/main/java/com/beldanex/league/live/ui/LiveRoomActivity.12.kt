package com.beldanex.league.live.ui

import android.graphics.Bitmap
import android.os.CountDownTimer
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common2.AppConfig
import app.course.CourseConstants
import app.util.DateFormatter
import app.util.DateUtils
import app.util.DeviceInfo
import app.util.ToastHelper
import com.example.videoplayer.VideoPlayerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.session.model.CoachUser
import java.util.Date
import java.util.Timer
import org.json.JSONException
import org.json.JSONObject

class LiveRoomActivity : BaseActivity(), View.OnClickListener {
    private var isCountdownStarted: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    private var lastShareTime: Long = 0
    private var duration: Long = 0
    private var countTimer: Timer? = null
    private var elapsedTime: Long = 0

    private var shareTimeRecord: ShareTimeRecordModel? = null

    private var course: LeagueCourse? = null

    private var livePlayer: TXLivePlayer? = null
    private var isActive2: Boolean = true
    private var heartbeatTimer2: Timer? = null
    private var chatPageCount: Int = 0
    private var chatItemCount: Int = 0
    private var isLive = true
    private lateinit var extraText: String

    fun showPlayer(entryName: String? = null) {
        Log.d("HHHFFFF", "mIsLive :" + isLive)
        // The cast and non-VIP finish panels are hidden whenever the player is shown.
        this.findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
        this.findViewById<ConstraintLayout>(R.id.no_vip_see_finish_layout).visibility = View.GONE


        // On screens wider than the video, the side bands get their own width for the blurred images
        if (DeviceInfo.screenWidth.toFloat() / DeviceInfo.screenHeight > CourseConstants.getWideAspectRatio()) {
            // This is the video width when it fills the screen height, and the side band width is
            // what remains on each side. For example, a 2400x1080 screen with a ratio of 1.5 gives
            // a 1620 px video and two bands of (2400 - 1620) / 2 = 390 px.
            this.chatPageCount = (DeviceInfo.screenHeight * CourseConstants.getAspectRatio()).toInt()
            this.chatItemCount = (DeviceInfo.screenWidth - this.chatPageCount) / 2

            if (this.isLive) {
                val layoutParams = this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).layoutParams = layoutParams
            } else {
                val layoutParams = this.findViewById<VideoPlayerView>(R.id.live_video_player_view).layoutParams
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                this.findViewById<VideoPlayerView>(R.id.live_video_player_view).layoutParams = layoutParams
            }

            var layoutParams = this.findViewById<ImageView>(R.id.left_blur).layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = this.chatItemCount
            this.findViewById<ImageView>(R.id.left_blur).layoutParams = layoutParams

            layoutParams = this.findViewById<ImageView>(R.id.right_blur).layoutParams
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = this.chatItemCount
            this.findViewById<ImageView>(R.id.right_blur).layoutParams = layoutParams
        }

        if (this.isLive) {
            // course must be set before showPlayer runs, because the !! throws otherwise.
            Log.d("HHHFFFF", "tencent live url :" + this.course!!.tencentLiveUrl)
            this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).visibility = View.VISIBLE
            this.livePlayer?.startPlay(this.course?.tencentLiveUrl, 3)
        } else {
            this.onOrientationChanged(true)
            this.findViewById<TXCloudVideoView>(R.id.tencent_video_view).visibility = View.GONE
            // Releases the previous playback before the new URL is set on the same view.
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).release()
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).visibility = View.VISIBLE
            Log.d("HHHFFFF", "video url :" + this.course!!.videoUrl)
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view)
                    .setVideoUrl(this.course!!.videoUrl)
            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).setStateListener { state ->
                if (state == 3) {
                    val duration = this.findViewById<VideoPlayerView>(R.id.live_video_player_view).getDuration()
                    val currentPosition = this.getElapsedTime()
                    this.onOrientationChanged(true)
                    // Compares the course's elapsed time against the replay length. If the course
                    // has already run past the end, the replay never becomes visible.
                    if (this.getElapsedTime() > duration) {
                        // The elapsed course time is already past the end of the replay
                        AppConfig.isDebugMode()
                        this.handleRemoteUserLeft(true)
                    } else {
                        this.findViewById<VideoPlayerView>(R.id.live_video_player_view).visibility = View.VISIBLE
                        // Seeks only when the replay lags the course clock by more than 5000 ms.
                        // Smaller gaps are left alone, so repeated ready states do not trigger a
                        // seek each time.
                        if (currentPosition - this.findViewById<VideoPlayerView>(R.id.live_video_player_view).getLastSeekPosition() > 5000) {
                            this.findViewById<VideoPlayerView>(R.id.live_video_player_view).seekTo(currentPosition)
                        }
                        this.startProgressTimer()
                        this.updateRefreshingView()
                        this.refreshCourseView()
                    }
                } else if (state == 7 || state == 4 || state == 1) {
                    Log.d("HHHFFFF", " 播放异常 " + state + " ，onRemoteUserLeft")
                    this.toggleNewMessageBadge(false)
                    // State 7 is the only one passed as false.
                    this.handleRemoteUserLeft(state != 7)
                }
            }
            this.initSocket()
        }

        // Duration recording starts only while rl_to_start is not showing.
        if (this.findViewById<View>(R.id.rl_to_start).visibility != View.VISIBLE) {
            this.startDurationRecording()
        }
        this.postCurriculumReport(entryName)
    }

    private var lastPlayTime = 0L

    fun startCountdown(duration: Long) {
        findViewById<TextView>(R.id.tv_remain).visibility = View.VISIBLE
        val prefix = getString(2131755324)
        // Cancels any running countdown so that two timers never write to tv_remain.
        countDownTimer?.cancel()

        countDownTimer = object : CountDownTimer(duration, 1000L) {
           override fun onTick(millisUntilFinished: Long) {

               // Keeps the remaining milliseconds from the latest tick.
               lastShareTime = millisUntilFinished
               val formattedTime = StringBuilder().append(prefix).apply {
                   // Minutes are not capped at 59. For example, 125000 ms gives "02:05", and 6000
                   // s gives "100:00".
                   val totalSeconds = millisUntilFinished / 1000
                   val minutes = totalSeconds / 60
                   val seconds = totalSeconds % 60

                   append(when {
                       minutes < 10 && seconds < 10 -> "0$minutes:0$seconds" // 格式化为 mm:ss
                       minutes < 10 -> "0$minutes:$seconds"
                       seconds < 10 -> "${minutes}:0$seconds"
                       else -> "${minutes}:$seconds"
                   })
               }
               findViewById<TextView>(R.id.tv_remain).text = formattedTime.toString()
            }

            override fun onFinish() {
                toggleNewMessageBadge(false)
                isAudioPaused = false
                stopZenlerenCast()
                findViewById<ConstraintLayout>(R.id.throwing_screen_connect_layout).visibility = View.GONE
                showSeeFinishedView()
            }
        }

        countDownTimer!!.start()
        isCountdownStarted = true
    }

    private var isAudioPaused = false

    fun trackInteraction(interactType: String) {
        this.course?.let { course ->
            course.startTime?.let { startTime ->
                val date = DateFormatter.formatDate(startTime)
                // Both class_date and day_of_the_week read the part before the first space, so
                // dates without a space are not tracked.
                if (!date.isNullOrEmpty() && date.contains(" ")) {
                    val elapsedTimeMillis = Date().time - startTime.time
                    // Throws if endTime is null.
                    val totalCourseTimeMillis = course.endTime!!.time - startTime.time
                    // The divisor is a Float, so a course whose end equals its start gives
                    // Infinity or NaN rather than throwing. The result can also fall below 0 or
                    // exceed 100 outside the course window. For example, 15 minutes into a 60
                    // minute course gives 25%.
                    val interactionTimePercentage = (elapsedTimeMillis / totalCourseTimeMillis.toFloat()) * 100f

                    val coach: CoachUser? = course.masterCoach
                    val properties = mapOf(
                        "interact_type" to interactType,
                        "interaction_time" to "${interactionTimePercentage}%",
                        "class_state" to if (isLive) "直播" else "重播",
                        "class_id" to course.id,
                        "class_name" to course.name,
                        "class_type" to AppConfig.formatSeriesName(course.courseTypeId),
                        "coach_gender" to coach?.gender,
                        "coach_name" to coach?.name,
                        "class_duration" to calculateDurationMinutes(course),
                        "class_start_time" to DateFormatter.formatDate(startTime, "HHmm"),
                        "class_date" to date.split(" ")[0],
                        "day_of_the_week" to DateUtils.getWeekday(date)
                    )
                    try {
                        val jsonObject = JSONObject()
                        for ((k, v) in properties) {
                            // Null values become empty strings, because org.json's put with a null
                            // value removes the key instead of storing it.
                            jsonObject.put(k, v ?: "")
                        }
                        SensorsDataAPI.sharedInstance().track("interact", jsonObject)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun setBlurredSides(screenBitmap: Bitmap) {
        // Cropping and blurring run off the main thread. chatItemCount must be greater than 0 and
        // no wider than the bitmap, or createBitmap throws.
        Thread(Runnable {
            // 处理左侧模糊
            val leftPart = Bitmap.createBitmap(
                screenBitmap,
                0,
                0,
                chatItemCount,
                screenBitmap.height
            )

            val leftBitmap = Bitmap.createBitmap(leftPart.width, leftPart.height, Bitmap.Config.ARGB_8888)

            // 左侧模糊处理
            var rs = RenderScript.create(this)
            val leftScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpInLeft = Allocation.createFromBitmap(rs, leftPart)
            val tmpOutLeft = Allocation.createFromBitmap(rs, leftBitmap)
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
            leftScript.setRadius(20f)
            leftScript.setInput(tmpInLeft)
            leftScript.forEach(tmpOutLeft)
            tmpOutLeft.copyTo(leftBitmap)
            leftPart.recycle()
            // Each side creates and destroys its own RenderScript context.
            rs.destroy()

            // 处理右侧模糊
            val rightPart = Bitmap.createBitmap(
                screenBitmap,
                screenBitmap.width - chatItemCount,
                0,
                chatItemCount,
                screenBitmap.height
            )

            val rightBitmap = Bitmap.createBitmap(rightPart.width, rightPart.height, Bitmap.Config.ARGB_8888)

            // 右侧模糊处理
            rs = RenderScript.create(this)
            val rightScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            val tmpInRight = Allocation.createFromBitmap(rs, rightPart)
            val tmpOutRight = Allocation.createFromBitmap(rs, rightBitmap)
            rightScript.setRadius(20f)
            rightScript.setInput(tmpInRight)
            rightScript.forEach(tmpOutRight)
            tmpOutRight.copyTo(rightBitmap)
            rightPart.recycle()
            rs.destroy()

            // 设置到主线程显示
            ToastHelper.handler.post(Runnable {
                findViewById<ImageView>(R.id.left_blur).setImageBitmap(leftBitmap)
                findViewById<ImageView>(R.id.right_blur).setImageBitmap(rightBitmap)
            })
        }).start()
    }
}
