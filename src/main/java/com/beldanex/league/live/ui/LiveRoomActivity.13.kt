package com.beldanex.league.live.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.zenleren.ZenlerenHelper
import app.common2.AppConfig
import app.live.listener.AchievementListener
import app.live.listener.LiveOffNetListener
import app.league.core.live.listener.ProgressCountDownTimer
import app.live.listener.ReportCallback
import app.live.listener.StageToggleClickListener
import app.net.ApiCallback
import app.league.core.net.HttpManager
import app.util.DateFormatter
import app.util.DateUtils
import app.util.ImageLoader
import app.util.KvStore
import app.util.ToastHelper
import com.alibaba.fastjson.JSON
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.rtmp.TXLivePlayer
import com.beldanex.league.R
import com.beldanex.league.base.BaseActivity
import com.beldanex.league.base.FitApplication
import com.beldanex.league.live.model.ReportBean
import com.beldanex.league.live.model.ShareTimeRecordModel
import com.beldanex.league.manager.ShareCardModel
import com.beldanex.league.model.LeagueCourse
import com.beldanex.league.view.AchievementView
import com.beldanex.league.view.LiveOffNetView
import com.beldanex.league.view.RankTitleView
import com.beldanex.league.view.ThrowingScreenDeviceView
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject
import java.net.URL
import java.util.Date
import java.util.Timer

class LiveRoomActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val COURSE_ENTER_TIME = "course_enter_time"

        /**
         * Both constants are 300000 ms, five minutes.
         */
        private const val START_PLAY_TIME = 5 * 60 * 1000L
        private const val FIVE_MINUTE = 5 * 60 * 1000L
    }

// region 课程相关变量
    private var course: LeagueCourse? = null

    private var isActive2 = true

    private var isLive = true

    private var entry: String? = null

    private var shareTimeRecord: ShareTimeRecordModel? = null

    private var shareTimeRecords: List<ShareTimeRecordModel>? = null

    private var elapsedTime: Long = 0

    private var hasTrackedEnter = false

    private var isPaused = false

    private var livePlayer: TXLivePlayer? = null

    private var countDownTimer: CountDownTimer? = null

    private var bufferTimer: CountDownTimer? = null

    private var timer: Timer? = null

    private var courseTimer: Timer? = null
// endregion

// region 投屏相关变量
    private var castController: ZenlerenHelper? = null
    private var throwingScreenView: ThrowingScreenDeviceView? = null
    private var zenlerenSearchTimer: CountDownTimer? = null

    // 启动搜索
    fun startZenlerenBrowse(isAutoStart: Boolean = false) {

        if (castController != null) {

            throwingScreenView?.showLoading()

            Log.e("fit","--mZenlerenTimer browse")
            if (isAutoStart) {
                // 5 * 6000 ms is 30000 ms, so an automatic search is stopped after 30 seconds,
                // logging each second.
                zenlerenSearchTimer = object : CountDownTimer(5 * 6000L, 1000L) {
                    override fun onTick(millisUntilFinished: Long) {
                        Log.e("fit", "--mZenlerenTimer $millisUntilFinished")
                    }

                    override fun onFinish() {
                        Log.e("fit", "搜索结束")
                        // The timer can still fire after the screen has gone, so the search is
                        // only stopped while this activity is alive.
                        if (isActivityAlive(this@LiveRoomActivity)) {
                            castController?.stopBrowse()
                        }
                    }
                }.apply {
                    start()
                }
            }
            castController?.let {
                // Throws if the caster has no service manager.
                it.caster.serviceManager!!.browse(0)
            }

        } else {
            // Casting needs a controller, which is missing without the device permission this
            // message asks for.
            ToastHelper.show("请开启设备信息权限", true)
        }

    }
// endregion

    // 上报进入或离开课程
    fun reportCourseEnter(entryName: String? = null, isLeave: Boolean = false) {
        // Throws if no course has been set before reporting.
        val curId = course!!.curId
        val enterTimeJson = KvStore.getString(COURSE_ENTER_TIME, true) ?: ""
        // The stored value is a JSON array of longs. An empty or missing entry starts a new list.
        // The list goes to the callback together with the course id.
        val enterTimes = if (enterTimeJson.isNotEmpty()) JSON.parseArray(enterTimeJson, Long::class.java) else ArrayList<Long>(3)

        val params = HashMap<String, Any>()
        params["c_id"] = curId
        // The server tells entering from leaving by this flag: 1 on entry, 0 on leave.
        params["is_enter"] = if (isLeave) 0 else 1

        val manager = HttpManager
        val method = HttpManager.Method.POST
        val responseClass = ReportBean::class
        val callback = ReportCallback(this, isLeave, entryName, enterTimes, curId)
        val baseUrl = AppConfig.baseUrl()
        val url = try {
            if (baseUrl == null) URL("/api/curriculum/report") else URL(baseUrl, "/api/curriculum/report")
        } catch (e: Exception) {
            Log.e("fit", "Failed to createURI /api/curriculum/report $baseUrl")
            null
        }
        val finalUrl = url.toString()

        val request = if (method == HttpManager.Method.GET) {
            val urlBuilder = HttpUrl.parse(finalUrl)!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value.toString())
            }
            manager.newRequest().url(urlBuilder.build()).build()
        } else {
            // The body is the params map as JSON, e.g. {"c_id":…,"is_enter":1}.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                com.alibaba.fastjson.JSONObject(params).toJSONString()
            )
            val builder = manager.newRequest()
            builder.url(finalUrl)
            when (method) {
                HttpManager.Method.POST -> builder.method("POST", body)
                HttpManager.Method.PUT -> builder.method("PUT", body)
                else -> {
                }
            }
            builder.build()
        }
        val call = manager.client().newCall(request)
        // enqueue returns at once, and the result is handled later by the callback on OkHttp's
        // thread.
        call.enqueue(ApiCallback(callback, true, "/api/curriculum/report", responseClass))
    }

    fun showCourseState(isLive: Boolean = false, isOver: Boolean = false) {

        // isOver is only read for a live course. Otherwise only the pre-start panel is hidden.
        if (isLive) {
            if (isOver) {

                Log.d("TTYTTR","class is Over")
                findViewById<LiveOffNetView>(R.id.constraint_course_end).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_title).visibility = View.VISIBLE

                findViewById<LiveOffNetView>(R.id.constraint_course_end).setBg(course?.liveBackgroundImage)

                // 清空排行榜
                findViewById<RankTitleView>(R.id.rank_title_view).clearRankPersons()
                findViewById<LinearLayout>(R.id.linear_num).visibility = View.INVISIBLE

                // 通知课程状态变化
                val application = FitApplication.getInstance()
                val intent = Intent("course_status_change")
                // Limiting the broadcast to this package keeps it from reaching other apps.
                intent.setPackage(application.packageName)
                application.sendBroadcast(intent)

                findViewById<LiveOffNetView>(R.id.constraint_course_end).setContainerListener(LiveOffNetListener(this))
                findViewById<AchievementView>(R.id.achievement)?.apply {
                    setCourse(this@LiveRoomActivity.course)
                }
                findViewById<AchievementView>(R.id.achievement).show()

                // 本次运动的时长（分钟）
                val thisTime = (shareTimeRecord?.duration?.toInt() ?: 0) / 60000

                findViewById<AchievementView>(R.id.achievement).setThisTime(thisTime)
                findViewById<AchievementView>(R.id.achievement)?.setOnShareClick(AchievementListener(this))
                findViewById<View>(R.id.constraint_course_pre_start).visibility = View.GONE

            } else {
                findViewById<View>(R.id.constraint_course_pre_start).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_view_share).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.live_down).setOnClickListener(StageToggleClickListener(this))

                val bg = course!!.liveBackgroundImage
                ImageLoader.loadImage(this, bg, findViewById<ImageView>(R.id.image_view_live_bg))


                // A countdown runs only when more than five minutes remain; 8 minutes before start
                // it runs 480000 ms, ticking each second.
                if (course!!.startTime!!.time - Date().time > START_PLAY_TIME) {
                    val remainingTime = course!!.startTime!!.time - Date().time
                    // The previous countdown is cancelled first so that repeated calls never leave
                    // two running.
                    bufferTimer?.cancel()
                    bufferTimer = ProgressCountDownTimer(this, remainingTime, remainingTime, 1000L)
                    bufferTimer!!.start()
                }

                findViewById<LiveOffNetView>(R.id.constraint_course_end).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.constraint_course_pre_start).visibility = View.GONE
        }
    }


    fun shareCourse(platform: Int, url: String) {

        ShareCardModel(0).apply {
            shareUrl = url
            shareTitle = buildShareTitle()
            shareBody = getString(R.string.adjust_nick_name)
            val bitmapImg = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher_middle)
            shareToWeChat(platform, bitmapImg, this)
        }


    }


// region 直播过程中数据上报
    fun trackEnterPlayer(classState: String, personCount: Int) {
        if (!hasTrackedEnter) {
            val courseData = course
            if (courseData != null) {
                val startTime = courseData.startTime
                if (startTime != null) {
                    val scheduleTime = DateFormatter.format(startTime)
                    // The date is the part before the first space, so a formatted time without a
                    // space skips tracking and leaves it to a later call.
                    if (!scheduleTime.isNullOrEmpty() && scheduleTime.contains(" ")) {
                        val currentTime = Date().time
                        val isFirstEnter = true

                        // 课程进度
                        val progress = (currentTime - startTime.time) / (courseData.endTime!!.time - startTime.time)

                        // 课程时间是否准时
                        val onTime = Math.abs(Date().time - course!!.startTime!!.time) <= FIVE_MINUTE

                        // 计算课程时长
                        val durationMinutes = calculateDurationMinutes(courseData)

                        // "\$" gives the literal key "$is_first_time".
                        val properties = mapOf<String, Any?>(
                            "\$is_first_time" to isFirstEnter,
                            "entry" to entry,
                            "is_on_time" to onTime,
                            "class_state" to classState,
                            "recorded_or_broadcast" to if (isLive) "直播" else "重播",
                            "present_running_time" to calcElapsedMinutes(classState),
                            "present_user_number" to personCount,
                            "class_id" to courseData.id,
                            "class_name" to courseData.name,
                            "class_type" to AppConfig.formatSeriesName(courseData.courseTypeId),
                            "coach_gender" to courseData.masterCoach?.gender,
                            "coach_name" to courseData.masterCoach?.name,
                            "class_duration" to durationMinutes,
                            "class_start_time" to DateFormatter.format(startTime, "HHmm"),
                            "class_date" to scheduleTime.split(" ")[0],
                            "day_of_the_week" to DateUtils.getWeekday(scheduleTime)
                        )
                        try {
                            val jsonObject = JSONObject()
                            for ((key, value) in properties) {
                                // A null value is stored as "" because org.json's put with null
                                // removes the key instead of keeping it.
                                jsonObject.put(key, value ?: "")
                            }
                            SensorsDataAPI.sharedInstance().track("enter_player", jsonObject)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        // Set even when the JSONException is caught, so this event is tracked at
                        // most once per activity instance.
                        hasTrackedEnter = true
                    }
                }
            }
        }
    }

    fun calculateDurationMinutes(courseData: LeagueCourse): Long {
        // Truncates to whole minutes, e.g. a 45 min 30 s course gives 45. Throws if either time is
        // null.
        return (courseData.endTime!!.time - courseData.startTime!!.time) / (60 * 1000)
    }
// endregion

    override fun dismissStatusBar(): Boolean {
        return true
    }

    override fun sensorTitle(): String = "直播页面"

    override fun needLandscape(): Boolean {
        return true
    }

    override fun showTitleBar(): Boolean {
        return false
    }
}
