package com.beldanex.league.live.ui

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import app.common2.ApiConfig
import app.live.listener.ProgressUpdateTask
import app.live.listener.ShareRecord
import app.live.listener.SocketRetryTask
import app.device.TagRepository
import app.util.DateFormatter
import app.util.DateUtils
import app.core.main.util.ShareDataStore
import app.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.model.ClickShareCourseDate
import com.beldanex.league.model.LeagueCourse
import java.math.BigDecimal
import java.util.Date
import java.util.Timer
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_live_room.*
import org.json.JSONException
import org.json.JSONObject

class LiveRoomActivity : BaseActivity(), View.OnClickListener {
    private var alreadyViewed = false
    private var alreadyEnd = false
    private var isConnected = false
    private var liveStatus: Int = 0
    private var heartbeatTimer: Timer? = null
    private var countDownTimer: CountDownTimer? = null
    private var course: LeagueCourse? = null
    private var isCountdownStarted = false
    private var isCounting = false
    private var searchTimer: Timer? = null
    private var shareTimeRecord: ShareTimeRecordModel? = null
    private var isExitTracked = false
    private var shareTimeRecords: List<ShareTimeRecordModel>? = null
    private var progressTimer: Timer? = null
    private var elapsedTime: Long = 0
    @Volatile
    private var isStopped = false
    private var pendingRunnable: Runnable? = null
    private var isOpenAudio = true
    private var isLive = true
    private val yearspeed: Int

    private fun startProgressTimer() {
        // The progress setup runs only while isCounting is false.
        if (!isCounting) {
            cancelSearchTimer()
            live_progress_bar.visibility = View.VISIBLE
            live_left_image.visibility = View.VISIBLE
            // 课程总时长（秒）
            val totalSeconds = Ref.LongRef()
            // The holder is shared with ProgressUpdateTask. For example, a 45-minute course gives
            // 2700 seconds.
            totalSeconds.element = (course!!.endTime!!.time - course!!.startTime!!.time) / 1000
            live_progress_bar.setMax(totalSeconds.element.toInt())
            live_progress_bar.setStageTimeTips(course!!.stageTimeTips, course!!.startTime)
            // Seconds since the start; this is negative if the course has not begun yet.
            elapsedTime = (Date().time - course!!.startTime!!.time) / 1000
            live_progress_bar.setProgress(elapsedTime.toInt())
            progressTimer = Timer()
            // The first tick comes after one second, then one tick every second.
            progressTimer!!.schedule(ProgressUpdateTask(this, totalSeconds), 1000L, 1000L)
        }
    }

    fun trackExitPlayer(currentCount: Int){
        // Exit is reported at most once per screen, and never without a course.
        if (isExitTracked ||course == null) return
            val startTime = course!!.startTime
            if (startTime != null) {
                val startTimeStr = DateFormatter.format(startTime)
                // The date part is later cut at the first space, so tracking is skipped unless the
                // formatted start time contains one.
                if (!startTimeStr.isNullOrEmpty() && startTimeStr.contains(" ")) {
                    // 课程名称、授课教练等
                    val className = course?.name
                    val courseTypeId = course?.courseTypeId
                    val coachName = course?.masterCoach?.name
                    val coachGender = course?.masterCoach?.gender


                    // 课程状态：未开始 / 进行中 / 已结束
                    val now = Date()
                    // The not-started check comes first, so the end layout only counts once the
                    // start time has passed.
                    val classState = when {
                        now.before(course!!.startTime) -> "未开始"
                        constraint_course_end.isVisible -> "已结束"
                        else -> "进行中"
                    }
                    Log.e("fit","记录时间- 进入=${DateFormatter.format(shareTimeRecord!!.date!!)}  退出=${DateFormatter.format(Date())}")
                    // Needs shareTimeRecord and its date to be set; otherwise this throws. Seconds
                    // from entry to now.
                    var duration = (Date().getTime() - shareTimeRecord!!.date!!.getTime()) / 1000;
                    // 观看时长（分钟），保留两位小数
                    var between: Double = duration.toDouble() / 60
                    // For example, 125 seconds gives 2.0833 minutes, rounded to 2.08. Zero or
                    // negative time is reported as 0.0.
                    if (between > 0) {
                        try {
                            // If rounding throws, the unrounded value is kept.
                            between = BigDecimal(between).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
                        } catch (e: Exception) { }
                    } else {
                        between = 0.0
                    }

                    // class_duration：课程时长
                    val classDuration = calculateDurationMinutes(course!!)

                    // 班级开始时间 HHmm：从 start_time 使用 DateFormatter 格式化为 HHmm
                    val classStartTimeHhmm = DateFormatter.format(startTime, "HHmm")

                    // 上课日期：startTime 转 String 取日期部分；星期几：根据日期得到一周中的哪天
                    val classDate = startTimeStr.split(" ")[0]
                    val dayOfWeek = DateUtils.getWeekday(startTimeStr)

                    val properties = mapOf<String, Any?>(
                        "is_class_finish" to constraint_course_end.isVisible,
                        "class_state" to classState,
                        "watch_duration" to between,
                        "present_running_time" to calcElapsedMinutes(classState),
                        "present_user_number" to currentCount,
                        "class_id" to course?.id,
                        "class_name" to className,
                        "class_type" to ApiConfig.formatSeriesName(courseTypeId),
                        "coach_gender" to coachGender,
                        "coach_name" to coachName,
                        "class_duration" to classDuration,
                        "class_start_time" to classStartTimeHhmm,
                        "class_date" to classDate,
                        "day_of_the_week" to dayOfWeek
                    )
                    try {
                        val sensorsProperties = JSONObject()
                        // Null values become an empty string, so every key is always sent.
                        properties.forEach { (key, value) ->
                            sensorsProperties.put(key, value ?: "")
                        }
                        SensorsDataAPI.sharedInstance().track("exit_player", sensorsProperties)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Set only after the full path has run, even when the JSON build failed; an
                    // early return above leaves it false, so a later call can try again.
                    isExitTracked = true
                }
            }
    }

    fun refreshLiveState(isOnline: Boolean) {
        // 刷新横竖屏布局
      this.onOrientationChanged(false)

        // 释放旧播放器
        ToastHelper.handler.post {
            // The release is posted to the handler instead of running inline.
            releasePlayers(this@LiveRoomActivity)
        }

        // 非在线时取消重连定时器
        if (!isOnline)
           cancelReconnectTimer()
    }
    fun  updatePersonCount(count: Int){


        // The count is hidden while either finish layout shows, but the text is still updated.
        if (no_vip_see_finish_layout.visibility ==View.VISIBLE||constraint_course_end.visibility == View.VISIBLE)
        {
            linear_num.visibility=View.GONE;
        }else {
            linear_num.visibility=View.VISIBLE;
        }
        text_view_person_num.text=count.toString()
    }
    fun shareCourse(entryName: String) {
        if (course == null)
            return
        val courseId = course!!.id
        val courseNameStr = course!!.name ?: ""
        val seriesName = course!!.courseTypeId
        val coachGender = course!!.masterCoach?.gender
        val coachName = course!!.masterCoach?.name ?: ""
        TagRepository.courseDate = ClickShareCourseDate(entryName, entryName, "H5", "", false, "", "课程",
            courseId, courseNameStr, seriesName, coachGender, coachName, entryName, "课程")
        ShareDataStore.save(TagRepository.courseDate)
    }
    fun handleRemoteUserLeft(isMySelf: Boolean=false) {

        Log.d("HHHFFFF","onRemoteUserLeft")
        if (!isMySelf) {
            onOrientationChanged(false)
        }
        if(!isLive) {
            // A status of -1 matches none of 0, 2 or 3, so the network message branch is taken
            // below.
            liveStatus = -1
        }
        // 距离课程结束的剩余时间（毫秒）；课程未结束且剩余/购买提示可见时不处理
        val left = course!!.endTime!!.time - System.currentTimeMillis()
        Log.w("fit","timeoff $left" + "   "+(tv_remain.isVisible))
        if (left> 0) {
            if(tv_remain.isVisible)
                return
            if(tv_purchase.isVisible)
                return
        }
       var runInside = object: Runnable{
            override fun run() {
                // isCounting is checked again here, because it may have changed before the posted
                // task runs.
                if (isCounting){
                    Log.w("fit","startCounting!!!!")
                    return
                }
                    val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                    val networkInfo = connectivityManager.activeNetworkInfo
                    val isNetworkAvailable = networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED

                // With network up, the end state shows at once when the course is over or the user
                // left by their own action.
                if (isNetworkAvailable && (left <= 0 || isMySelf)) {
                    showCourseState(true, true)
                     startZenlerenBrowse(this@LiveRoomActivity, false, 1)
                    Log.d("HHHFFFF","分支一`")
                } else {
                    // 如果离结束时间还有1分钟以下，启动结束倒计时
                    if (left < 60000) {
                        cancelRefreshTask()
                        pendingRunnable = Runnable {
                            // 页面已关闭则不再处理
                            if (this@LiveRoomActivity.isFinishing) return@Runnable
                            toggleMessageState(this@LiveRoomActivity, true, true)
                             startZenlerenBrowse(this@LiveRoomActivity, false, 1)
                        }
                        // The task is kept in a field. A negative left runs it without delay,
                        // since Handler treats negative delays as zero.
                        ToastHelper.handler.postDelayed(pendingRunnable!!, left)
                    }
                    Log.d("HHHFFFF","分支二` live_status :$liveStatus")
                    if (liveStatus==0 || liveStatus==2||liveStatus==3)
                {
                    val message = this@LiveRoomActivity.resources.getString(R.string.msg_542)
                    showWarning()
                } else {
                    val message: String = if (isNetworkAvailable) resources.getString(R.string.network_invalid) else resources.getString(R.string.msg_543)
                    showWarning()
                }
                }
            }
        }
        ToastHelper.handler.post(runInside!!)
    }

    private fun  refreshCourseView(){
        onOrientationChanged(true)
        ToastHelper.handler.post(ShareRecord(this@LiveRoomActivity))
    }


    private fun startReconnectTimer() {
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        val isNetworkAvailable = networkInfo != null && networkInfo.isConnected && networkInfo.state == NetworkInfo.State.CONNECTED

        // A timer is only started when a network is present and the socket is not connected.
        if (!isNetworkAvailable || isConnected) return
            Log.d("SocketTTT","断开 。。。重连开始")
            heartbeatTimer = Timer()
            // The first try runs at once, then one runs every 5 seconds at a fixed rate.
            heartbeatTimer?.scheduleAtFixedRate(SocketRetryTask(this@LiveRoomActivity), 0, 5000)
    }
}
